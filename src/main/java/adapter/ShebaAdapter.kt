/*
 * Shows a mutable list of ListItem rows, each drawn by a ListItemView that binds the item at its
 * position. The adapter keeps the very list it is given, not a copy, so addItem also grows the
 * caller's list, and both addItem and the setter redraw every row.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.passenger.ListItem
import ir.mimelin.android.widget.ListItemView

/**
 * Rows of the sheba picker: one ListItemView per item; setting [items] redraws the list.
 */
class ShebaAdapter(items: MutableList<ListItem>, val context: Context) :
    RecyclerView.Adapter<ShebaAdapter.ItemViewHolder>() {

    var items: MutableList<ListItem> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun addItem(item: ListItem) {
        items.add(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(ListItemView(context))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.listItemView.bindItem(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each item's viewType is reported to RecyclerView, though onCreateViewHolder builds the same
     * ListItemView for every type.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    class ItemViewHolder(val listItemView: ListItemView) : RecyclerView.ViewHolder(listItemView)
}
