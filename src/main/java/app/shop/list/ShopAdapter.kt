/*
 * Shows purchase-state rows in a RecyclerView. setItems replaces the adapter's own copy of the
 * data and redraws everything. onCreateViewHolder builds a single kind of row view, and each
 * holder lays out its row and reports taps with the item's name.
 */
package app.shop.list

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.cart.summary.PurchaseStateItemView
import app.cart.summary.createPurchaseStateItemView
import app.charity.model.PurchaseStatesItem
import app.util.getItemWidth

class ShopAdapter(
    val itemClickListener: (
        orderId: String,
    ) -> Unit,
) : RecyclerView.Adapter<ShopAdapter.ShopItemViewHolder>() {

    private var items: ArrayList<PurchaseStatesItem> = ArrayList()

    override fun onBindViewHolder(holder: ShopItemViewHolder, position: Int) {
        // Positions passed to bind are 1-based, so the first row gets 1.
        holder.bind(items[position], position + 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopItemViewHolder {
        val binding = parent.context.createPurchaseStateItemView()
        return ShopItemViewHolder(binding)
    }

    /**
     * notifyDataSetChanged rebinds every row, and the SuppressLint silences the lint warning about
     * that call.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<PurchaseStatesItem>) {
        this.items.clear()
        // The caller's list is copied, not kept by reference.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The class is inner so that the click handler can reach the adapter's itemClickListener.
     */
    inner class ShopItemViewHolder(item: PurchaseStateItemView) :
        RecyclerView.ViewHolder(item.root) {
        private val binding = item
        fun bind(model: PurchaseStatesItem, position: Int) {
            binding.bindItem(model, position)
            with(binding.root) {
                // The listener is replaced on every bind, so a recycled row reports its current
                // model; a row whose name is null ignores taps.
                setOnClickListener {
                    model.name?.let { name ->
                        itemClickListener(name)
                    }
                }
                // Direction alternates per row: 1-based position 1 is odd and lays out
                // right-to-left, while position 2 lays out left-to-right.
                layoutDirection = if (position % 2 == 0) {
                    View.LAYOUT_DIRECTION_LTR
                } else View.LAYOUT_DIRECTION_RTL
                val width = getItemWidth()
                // Each row is 136dp high with 12dp side and top margins and no bottom margin,
                // which at density 2.0 is 272px and 24px.
                val height =
                    (136 * context.resources.displayMetrics.density)
                        .toInt()
                val margin =
                    (12 * context.resources.displayMetrics.density)
                        .toInt()

                val params = FrameLayout.LayoutParams(width, height)
                params.setMargins(margin, margin, margin, 0)
                layoutParams = params
            }
        }

    }
}
