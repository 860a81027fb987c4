/*
 * Keeps its own copy of the stores, filled by replaceStores, and shows each one as a StoreCardView
 * inside a BrandItemViewHolder. Binding passes the store's title, icon and shop id, with null as
 * an empty string, and a tap hands the whole Store to the callback rather than its id.
 */
package app.shop.brand

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.data.model.api.shop.Store

/**
 * The brand cards of a [BrandListView]; a tap hands the card's store to [onClickListener].
 */
class StoreListAdapter(
    private val onClickListener: (Store) -> Unit
) : RecyclerView.Adapter<BrandItemViewHolder>() {

    private val stores = ArrayList<Store>()

    @SuppressLint("NotifyDataSetChanged")
    fun replaceStores(list: List<Store>) {
        // Clearing first makes the list match the argument exactly, and every row is rebound
        // afterwards.
        stores.clear()
        stores.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BrandItemViewHolder(StoreCardView(parent.context))

    override fun onBindViewHolder(holder: BrandItemViewHolder, position: Int) {
        val store = stores[position]
        holder.bindItem(store.title ?: "", store.icon ?: "", store.shopId ?: "") { onClickListener(store) }
    }

    override fun getItemCount() = stores.size
}
