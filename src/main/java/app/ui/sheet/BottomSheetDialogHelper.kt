/*
 * Wraps a Material bottom sheet that shows the confirm_review_comments layout. The sheet is
 * inflated at construction, with accent-coloured text and a handler on its ok button. Callers
 * chain setListener and then call show. Tapping ok dismisses the sheet and then calls the
 * listener's onAccept.
 */
package app.ui.sheet

import android.content.Context
import android.view.View
import views.TextViewUtils
import app.util.getColorCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R

class BottomSheetDialogHelper(private val context: Context) {
    private lateinit var view: View
    private var listener: OnButtonClickListener? = null
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null

    init {
        createDialog()
    }

    private fun onCancelClick(view: View) {
        this.dismiss()
        listener?.onAccept()
    }

    fun dismiss() {
        if (dialog != null) {
            dialog!!.dismiss()
            // Clearing the reference makes any later dismiss call do nothing.
            dialog = null
        }
    }

    private fun createDialog() {
        view = View.inflate(context, R.layout.confirm_review_comments, null)
        TextViewUtils.applyTextColor(view, context.getColorCompat(R.color.colorAccent2))
        dialog = BottomSheetDialog(context, R.style.ModalBottomSheetDialog)
        bindClickListeners()
    }

    fun setListener(onButtonClick: OnButtonClickListener): BottomSheetDialogHelper {
        listener = onButtonClick
        return this
    }

    private fun bindClickListeners() {
        // If the layout has no ok view, no click handler is bound.
        view.findViewById<View?>(R.id.ok)?.setOnClickListener(::onCancelClick)
    }

    fun show() {
        dialog?.setContentView(view)
        // setContentView has to run first, because it puts the view inside the sheet container
        // whose behavior is read here. Expanding opens the sheet fully instead of at its peek
        // height.
        behavior = BottomSheetBehavior.from(view.parent as View)
        if (behavior != null) {
            behavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        dialog?.show()
    }

    companion object

    interface OnButtonClickListener {
        fun onAccept()
    }

    interface OnAcceptListener : OnButtonClickListener
}
