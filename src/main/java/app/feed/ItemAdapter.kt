/*
 * Shows paged ListItem data in a RecyclerView. getItemViewType turns each position into a number,
 * onCreateViewHolder builds a view and holder for that number, and onBindViewHolder hands the item
 * to the holder's bind. ItemDiffCallbacks decides which rows changed between pages.
 */
package app.feed

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.ui.finesguide.TypeProductAdapter
import app.ui.finesguide.createBrandItemUi
import app.ui.finesguide.createLoadingUi
import app.ui.finesguide.createFinesGuideView
import app.ui.finesguide.createTypeProductView
import ui.shop.ListItem

class ItemAdapter(val onItemClickListener: (ListItem) -> Unit) : PagingDataAdapter<ListItem, ItemViewHolder<ListItem, ItemUi<ListItem>>>(
    diffCallback = ItemDiffCallbacks.itemDiffCallback
) {
    override
    fun onBindViewHolder(
        holder: ItemViewHolder<ListItem, ItemUi<ListItem>>,
        position: Int
    ) {
        // getItem is nullable because a paging placeholder may not be loaded yet; such a row stays
        // unbound until the data arrives.
        val item = getItem(position)
        item?.let {
            holder.bind(data = it)
        }
    }

    override
    fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<ListItem, ItemUi<ListItem>> {
        val ctx = parent.context
        // The branches build holders with different type arguments, so the when result is cast to
        // the one holder type this adapter declares.
        @Suppress("UNCHECKED_CAST")
        return when (viewType) {
            // Type 0 is also the type reported for null placeholders, so unloaded rows get this
            // view.
            0 -> {
                val ui = ctx.createTypeProductView()
                TypeProductAdapter(ui, onItemClickListener)
            }

            1 -> {
                val ui = ctx.createFinesGuideView()
                ItemViewHolder(ui, onItemClickListener)
            }
            2 -> {
                val ui = createBrandItemUi(ctx, onItemClickListener)
                ItemViewHolder(ui, onItemClickListener)
            }
            else -> {
                val ui = createLoadingUi(ctx)
                ItemViewHolder(ui, onItemClickListener)

            }
        } as ItemViewHolder<ListItem, ItemUi<ListItem>>

    }

    override
    fun getItemViewType(position: Int): Int {
        // An empty list still reports the type of the empty-state item
        val item = if (itemCount == 0) {
            ListItem.EmptyItem
        } else {
            getItem(position)
        }
        return when (item) {
            // A position whose item is not loaded yet maps to type 0.
            null -> {
                0
            }

            else -> item.viewType
        }
    }
}
