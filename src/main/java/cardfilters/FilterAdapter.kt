/*
 * Binds a fixed list of filter items to FilterCardView chips. Each bind copies the item's six
 * colors and its selected flag into the card, sets the label, and wires a tap to report that item.
 * The adapter keeps no selection state of its own: what shows as selected is item.selected at bind
 * time.
 */
package cardfilters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.widget.FilterCardView
import ir.mimelin.android.widget.FilterCardView.FilterItem

/** The filter chips above a list: one FilterCardView per item; a tap reports the item. */
class FilterAdapter(
    private val items: List<FilterItem>,
    private val onItemClick: (FilterItem) -> Unit
) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * Keeps the card typed, so binding needs no cast of itemView.
     */
    class FilterViewHolder(val filterCardView: FilterCardView) : RecyclerView.ViewHolder(filterCardView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
        FilterViewHolder(FilterCardView(parent.context))

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = items[position]
        val view = holder.filterCardView
        val colors = item.colors
        /**
         * Both color sets are given on every bind, since a recycled card may still hold another
         * item's colors.
         */
        view.setColors(
            colors.selectedTextColor, colors.selectedFillColor, colors.selectedStrokeColor,
            colors.unselectedTextColor, colors.unselectedFillColor, colors.unselectedStrokeColor
        )
        view.setIsSelected(item.selected)
        /**
         * A bank card filter's title is a string resource resolved here; a net package with no
         * period gets empty text, so a recycled card never keeps an old label.
         */
        view.setText(
            when (item) {
                is FilterItem.BankCardFilterItem -> view.context.getString(item.bankCardFilter.title)
                is FilterItem.NetPackageFilterItem -> item.netPackage.period ?: ""
            }
        )
        /**
         * Replaced on every bind, so a recycled card reports the item now at its position.
         */
        view.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
