/*
 * Holds the list in mList and turns each entry into a row. getItemViewType reads the item's
 * itemType, onCreateViewHolder maps that number to a holder, and onBindViewHolder hands the item
 * at that position to the holder's bind. addItem keeps the list sorted by order and signals one
 * insertion, while addItems appends in the caller's order and redraws everything.
 */
package app.section

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.showcase.ShowcaseUiFactory
import splitties.views.dsl.core.Ui

class ItemAdapter(
    private val onScrollPageUp: () -> Unit,
    private val onItemClickListener: (item: ItemModel) -> Unit
) : RecyclerView.Adapter<BaseItemHolder<WalletListItem, Ui>>() {
    val mList: ArrayList<WalletListItem> = arrayListOf()
    /**
     * A read-only typed view of the same list object, not a copy.
     */
    val items: List<WalletListItem> get() = mList

    @SuppressLint("NotifyDataSetChanged")
    fun addItem(data: WalletListItem) {
        mList.add(data)
        // The sort is stable, so the new item lands after earlier items with the same order. For
        // orders [1, 3], adding 2 gives [1, 2, 3] and an insertion at index 1.
        if (mList.size > 1) mList.sortWith(OrderComparator())
        // Looks up the last position whose order equals the new item's order, or 0 if none
        // matches.
        val itemIndex = mList.withIndex().lastOrNull { it.value.order == data.order }?.index ?: 0
        notifyItemInserted(itemIndex)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(data: List<WalletListItem>) {
        // Nothing is sorted here, so items added this way keep their given order until a later
        // addItem sorts the whole list.
        mList.addAll(data)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: BaseItemHolder<WalletListItem, Ui>, position: Int) {
        holder.bind(mList[position], position)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Every holder is cast to the adapter's generic type, so an item's itemType must match the
     * item class its holder's bind expects. Type 0 covers placeholder, empty and button items
     * alike, and any unlisted type gets a space row.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<WalletListItem, Ui> {
        return when (viewType) {
            0 -> ButtonViewHolder(ShowcaseUiFactory.walletItem(parent.context, NoOpWalletConfigurer.instance))
            1 -> ShowCaseItemViewHolder(ShowcaseUiFactory.buttonLayout(parent.context), onItemClickListener)
            2 -> SpaceViewHolder(ShowcaseUiFactory.layout(parent.context, 0))
            3 -> TitleViewHolder(ShowcaseUiFactory.title(parent.context))
            4 -> SpacerItemHolder(ShowcaseUiFactory.spacer(parent.context))
            5 -> ImageItemHolder(ShowcaseUiFactory.image(parent.context, -1), onItemClickListener)
            6 -> ScrollUpItemHolder(ShowcaseUiFactory.scrollUp(parent.context, 2131953077), onScrollPageUp)
            8 -> ElementCarouselViewHolder(ShowcaseUiFactory.slider(parent.context), onItemClickListener)
            9 -> ButtonItemHolder(ShowcaseUiFactory.buttonLayout(parent.context), onItemClickListener)
            else -> SpaceViewHolder(ShowcaseUiFactory.layout(parent.context, 0))
        } as BaseItemHolder<WalletListItem, Ui>
    }

    override fun getItemViewType(position: Int) = mList[position].itemType
}
