/*
 * Shows cart transactions as a vertical list of cards. setItems replaces the whole backing list
 * and forces a full rebind. Each bind then fills the card, resets its margins and attaches the
 * adapter's one click listener.
 */
package app.shop.list

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.cart.summary.CartTransactionCard
import app.cart.summary.createCartTransactionCard
import app.charity.model.CartTransactionsItem
import java.util.ArrayList
import splitties.dimensions.dip

/**
 * A single view type: every row is a CartTransactionCard bound to one CartTransactionsItem.
 */
internal class CartTransactionAdapter(
    val itemClickListener: (String?) -> Unit
) : RecyclerView.Adapter<CartTransactionAdapter.CartTransactionViewHolder>() {
    /**
     * The adapter owns this list. setItems copies the caller's elements into it, so later adds or
     * removes on the caller's list do not reach the rows.
     */
    private var items = ArrayList<CartTransactionsItem>()

    override fun onBindViewHolder(holder: CartTransactionViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartTransactionViewHolder {
        return CartTransactionViewHolder(parent.context.createCartTransactionCard())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<CartTransactionsItem>) {
        this.items.clear()
        this.items.addAll(items)
        // This is a full refresh with no diffing, so every visible row rebinds even when only one
        // item changed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    inner class CartTransactionViewHolder(private val binding: CartTransactionCard) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(model: CartTransactionsItem) {
            binding.bindData(model)
            // Layout params are rebuilt on every bind: 16dp left, top and right margins and no
            // bottom margin. Consecutive cards are therefore separated only by the next card's top
            // margin.
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            layoutParams.setMargins(
                binding.root.context.dip(16),
                binding.root.context.dip(16),
                binding.root.context.dip(16),
                0
            )
            binding.root.layoutParams = layoutParams
            // Every row gets the same adapter-level listener, which receives the nullable String
            // the card reports.
            binding.setOnCartClickListener(itemClickListener)
        }
    }
}
