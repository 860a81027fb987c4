/*
 * Hosts a ProductView binding inside a Material bottom sheet dialog. The plain View superclass
 * only supplies a context and dip; the sheet's real content is a vertical layout wrapped around
 * binding.root. That content is set on the dialog and fully expanded during construction. After
 * that, show and dismiss go to the dialog, and the data, error, loading, progress, reset and
 * listener methods go straight to the binding.
 */
package ir.mimelin.android.ui.shop.fragments

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util.hide
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Product
import productview.ProductView
import productview.createProductView
import splitties.dimensions.dip
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.backgroundResource

class SpecialFieldsBottomSheet(context: Context) : View(context) {

    val binding: ProductView = context.createProductView()
    /**
     * Properties initialise in declaration order, so binding already exists when getView wraps its
     * root.
     */
    var mView: View? = getView()
    var dialog: BottomSheetDialog = BottomSheetDialog(context, R.style.NewDialog)
    var behavior: BottomSheetBehavior<*>

    init {

        dialog.setContentView(mView!!)
        // setContentView has just put mView inside the dialog's sheet container, so its parent
        // exists only now; BottomSheetBehavior.from reads the behavior from that parent.
        behavior = BottomSheetBehavior.from(mView?.parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With a zero peek height, the collapsed position shows none of the sheet.
        behavior.setPeekHeight(dip(0), true)
        mView?.backgroundResource = R.drawable.bg_top_rounded_corners_white
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun shareProduct() {
        binding.primaryButton.hide()
    }

    fun setListeners(
            onUploadFileClickListener: () -> Unit,
            onConfirmClicked: () -> Unit,
            onCartClickListener: () -> Unit
    ) {
        binding.setOnSpecialClickListener(onUploadFileClickListener)
        binding.setOnEmptyListener(onConfirmClicked)
        binding.setOnRetryListener(onCartClickListener)
    }

    fun show() {
        dialog.show()
    }

    fun reset() {
        binding.markFileItemChanged()
    }

    /**
     * This is a suspend function, so it can only be called from a coroutine.
     */
    suspend fun updateProgress(progress: Int) {
        binding.emitProgress(progress)
    }

    /**
     * binding.root can have only one parent, so a second call fails in addView while the first
     * wrapper still holds it.
     */
    fun getView(): View {
        return verticalLayout {
            addView(binding.root, LinearLayout.LayoutParams(matchParent, matchParent))
        }
    }

    fun setData(product: Product) {
        binding.bindProduct(product)
    }

    fun setError(message: String) {
        binding.showMessage(message)
    }

    fun setLoading(isLoading: Boolean) {
        binding.setLoading(isLoading)
    }


}
