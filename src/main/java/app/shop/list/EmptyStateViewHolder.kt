/*
 * Shows a centred empty-state message in the shop list, with an optional logo taken from an
 * IconItem.
 */
package app.shop.list

import android.view.Gravity
import android.widget.FrameLayout
import ir.mimelin.android.widget.EmptyStateView
import app.util.setHeight

class EmptyStateViewHolder(mItem: EmptyStateView) : BaseViewHolder<ShopItem.IconItem>(mItem) {
    private val emptyView: EmptyStateView = mItem

    override fun bind(item: ShopItem.IconItem?, position: Int) {
        emptyView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        (emptyView.layoutParams as FrameLayout.LayoutParams).also {
            // 80dp converted to pixels, so at density 3.0 the height is 240px.
            it.height = (80 * emptyView.context.resources.displayMetrics.density).toInt()
            it.gravity = Gravity.CENTER
            emptyView.layoutParams = it
        }
        // A null item leaves whatever logo the view already had.
        item?.let { emptyView.setLogo(it.drawableRes) }
        // The description is a fixed string that does not depend on the item.
        emptyView.setDescription("محصولی یافت نشد!")
    }
}
