/*
 * Keeps a mutable list of debit cards for a RecyclerView and creates one DebitCardView per row.
 * Each mutation method changes the list first and then notifies the adapter, so the RecyclerView
 * re-reads the list in its new state.
 */
package ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.widget.DebitCardView

class DebitCardAdapter(
    val cards: MutableList<DebitCard>,
    private val context: Context
): RecyclerView.Adapter<DebitCardAdapter.DebitCardViewHolder>() {

    fun addCards(data: MutableList<DebitCard>) {
        cards.addAll(data)
        notifyDataSetChanged()
    }

    fun insertCard(debitCard: DebitCard) {
        // New cards go to the top, so every existing card moves down one position.
        cards.add(0, debitCard)
        notifyItemInserted(0)
    }

    fun clearCards() {
        cards.clear()
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException if position is outside 0 until cards.size.
     */
    fun getCard(position: Int): DebitCard {
        return cards[position]
    }



    class DebitCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: DebitCardView = itemView as DebitCardView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebitCardViewHolder {
        val holder = DebitCardViewHolder(DebitCardView(context))
        return holder
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: DebitCardViewHolder, position: Int) {
    }

    fun removeCard(index: Int) {
        cards.removeAt(index)
        notifyItemRemoved(index)
        notifyDataSetChanged()
    }

    fun updateCard(debitCard: DebitCard, index: Int) {
        cards[index] = debitCard
        notifyItemChanged(index, debitCard)
        notifyDataSetChanged()
    }
}
