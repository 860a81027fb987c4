/*
 * Hands view creation to a private ShopProductsAdapter built from the same type and listeners,
 * while binding, view types and counts come from its own items list. Rows are appended with
 * addItem or addItems, each reporting only the inserted positions, and clear empties the list and
 * rebinds everything.
 */
package app.shop.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.charity.model.ShopType
import ir.mimelin.android.data.model.api.shop.Product

/**
 * Unpaged list of shop rows, kept in [items]. Rows are drawn by the same holders as
 * [ShopProductsAdapter], chosen by each item's viewType.
 */
class ProductListAdapter(
    productType: ShopType,
    listener: (ShopItem) -> Unit,
    removeListener: (product: Product, isIncrement: Boolean) -> Unit
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    val items: ArrayList<ShopItem> = ArrayList()

    /**
     * Only its onCreateViewHolder is called here, so its own item data plays no part in this
     * adapter.
     */
    private val holders = ShopProductsAdapter(productType, removeListener, listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        holders.onCreateViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        (holder as BaseViewHolder<ShopItem>).bind(items[position], position)
    }

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): ShopItem = items[position]

    fun addItem(item: ShopItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun addItems(newItems: List<ShopItem>) {
        val start = items.size
        items.addAll(newItems)
        // With 3 rows present and 2 added, start is 3 and positions 3 and 4 are reported as
        // inserted.
        notifyItemRangeInserted(start, newItems.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
