/*
 * Shows a caller-owned list of ListItem entries, each bound into a ListItemView inflated from one
 * shared row layout. addItems, clearItems and removeItem change the passed-in items list directly,
 * so the caller's list and the displayed rows are the same object; the first two redraw everything
 * while removal notifies one position.
 */
package shortcuts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.passenger.ListItem
import ir.mimelin.android.R
import ir.mimelin.android.widget.ListItemView

class ShortcutAdapter(
    val items: ArrayList<ListItem>,
    val context: Context
) :
    RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder>() {

    fun addItems(data: ArrayList<ListItem>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        holder.view.bindItem(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_shortcuts, parent, false)
        return ShortcutViewHolder(view)
    }

    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * View types come from each item, though onCreateViewHolder inflates the same layout for every
     * type.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    class ShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: ListItemView = itemView.findViewById(R.id.liv)

        init {
            view.isClickable = true
        }
    }
}
