/*
 * Feeds a RecyclerView one VitrinRowItemView per entry from two lists, passenger items first and
 * charity items after, and sends each click to the callback of the list its entry came from.
 */
package vitrin

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.passenger.PassengerItem
import charity.CharityItem
import ir.mimelin.android.ui.useful.VitrinRowItemView

/**
 * The items of a VitrinRow: passenger items (title and icon) or charity items, one VitrinRowItemView
 * each, sharing the row's width equally.
 */
class VitrinAdapter : RecyclerView.Adapter<VitrinAdapter.Holder>() {

    class Holder(val view: VitrinRowItemView) : RecyclerView.ViewHolder(view)

    /**
     * Read at every bind; setParentWidth refreshes nothing, so it must be set before items are
     * bound, or the views already shown keep their old width.
     */
    private var parentWidth = 0
    private var items: List<PassengerItem> = emptyList()
    private var charityItems: List<CharityItem> = emptyList()
    private var onItemClick: (PassengerItem) -> Unit = {}
    private var onCharityItemClick: (CharityItem) -> Unit = {}

    fun setParentWidth(width: Int) {
        parentWidth = width
    }

    fun setItems(rowItems: ArrayList<PassengerItem>) {
        items = rowItems
        notifyDataSetChanged()
    }

    fun setCharityItems(rowItems: ArrayList<CharityItem>) {
        charityItems = rowItems
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(function: (PassengerItem) -> Unit) {
        onItemClick = function
    }

    fun setOnCharityItemClickListener(function: (CharityItem) -> Unit) {
        onCharityItemClick = function
    }

    override fun getItemCount() = items.size + charityItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(VitrinRowItemView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Each cell gets parentWidth divided by the total count; for example, 1080 px over 3
        // passenger items and 1 charity item gives 270 px each. A remainder is left unused, and no
        // bind happens when the count is zero.
        holder.view.layoutParams = RecyclerView.LayoutParams(parentWidth / itemCount, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (position < items.size) {
            val item = items[position]
            holder.view.setTitle(item.title.orEmpty())
            holder.view.setIcon(item.iconRes)
            holder.view.setOnClickListener { onItemClick(item) }
        } else {
            // Positions past the passenger list index into the charity list: with 2 passenger
            // items, position 3 is charityItems[1].
            val item = charityItems[position - items.size]
            holder.view.setOnClickListener { onCharityItemClick(item) }
        }
    }
}
