/*
 * Base for bottom sheets: show() wraps the contract's root in a Material bottom sheet dialog that
 * opens fully expanded, and keeps the dialog and its behavior.
 */
package app.ui.layout

import ir.mimelin.android.R

import android.annotation.SuppressLint
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomSheetDialog : BottomSheetContract {

    lateinit var dialog: BottomSheetDialog
    lateinit var behavior: BottomSheetBehavior<*>

    /**
     * Does nothing until show() has run, because dialog is assigned only there.
     */
    fun dismiss() {
        if (::dialog.isInitialized)
            dialog.dismiss()
    }

    @SuppressLint("PrivateResource")
    override fun show() {
        val sheetDialog = BottomSheetDialog(
            ctx,
            R.style.ThemeOverlay_Material3_BottomSheetDialog
        )
        dialog = sheetDialog
        sheetDialog.setContentView(root)
        // Needs setContentView first, since only then does root have the sheet container as its
        // parent.
        behavior = BottomSheetBehavior.from(root.parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetDialog.show()
    }

}
