/*
 * Prepares a RecyclerView row that arranges its contents as a two-column vertical grid, spanning
 * the parent's width and wrapping its height.
 */
package app.shop.list

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ProductGridViewHolder(
    private val rv: RecyclerView,
    private val onItemClick: ((item: ShopItem) -> Unit)
) : BaseViewHolder<ShopItem.StoreHeaderItem>(rv) {
    override fun bind(item: ShopItem.StoreHeaderItem?, position: Int) {
        // The bound item is not read; only layout is configured.
        rv.layoutManager = GridLayoutManager(rv.context, 2, RecyclerView.VERTICAL, false)
        rv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
