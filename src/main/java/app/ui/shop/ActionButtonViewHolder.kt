/*
 * Holds a FrameLayout that wraps one button. On bind it gives the frame full width, centered
 * content and 8dp top and bottom margins, then sends the button's clicks to the injected callback.
 */
package app.ui.shop

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children

class ActionButtonViewHolder(val view: FrameLayout, val onClickListener: () -> Unit) :
    BaseViewHolder<ShopItem.ActionButtonItem>(view) {

    fun bind(data: ShopItem.ActionButtonItem, hasDivider: Boolean) {
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            bottomMargin = (8 * view.context.resources.displayMetrics.density).toInt()
            topMargin = (8 * view.context.resources.displayMetrics.density).toInt()
        }
        // first() throws if the frame has no child, so this relies on ProductItemsAdapter adding
        // the button as the frame's only child.
        view.children.first().setOnClickListener(::onClick)
    }

    private fun onClick(view: View) {
        onClickListener.invoke()
    }
}
