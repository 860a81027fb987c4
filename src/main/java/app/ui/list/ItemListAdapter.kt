/*
 * Shows ListItem entries as ListItemView rows in a RecyclerView, working directly on the ArrayList
 * the caller passed in rather than on a copy. Each mutator changes that list first and then
 * notifies the adapter, so the list and the rows stay in step. A tap on a row's left icon reaches
 * listener with the position the row had when it was last bound.
 */
package app.ui.list

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.passenger.ListItem
import ir.mimelin.android.widget.ListItemView

class ItemListAdapter(val items: ArrayList<ListItem>, val context: Context) :
    RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    var listener: OnItemClickListener? = null

    fun addItems(data: ArrayList<ListItem>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addItem(holder: ListItem) {
        items.add(holder)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.listItemView.bindItem(
            listItem = items[position]
        )

        // The click handler is replaced on every bind, so a recycled view never reports its old
        // row. removeItem and updateItem end with notifyDataSetChanged, which rebinds the rows and
        // refreshes the captured positions.
        holder.listItemView.mLeftIconClickListener = (object : ListItemView.OnLeftIconClickListener {
            override fun onClick() {
                listener?.onItemClick(position)
            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(ListItemView(context))

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    fun updateItem(holder: ListItem, index: Int) {
        items[index] = holder
        notifyItemChanged(index, holder)
        notifyDataSetChanged()
    }

    class ItemViewHolder(val listItemView: ListItemView) : RecyclerView.ViewHolder(listItemView) {

        init {
            listItemView.isClickable = true
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
