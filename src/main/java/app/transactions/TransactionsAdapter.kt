/*
 * Backs a paged transaction list in a RecyclerView, with a trailing "loading" row used for
 * infinite scrolling. Loading rows are ordinary Transaction objects whose viewType marks them as
 * placeholders. The view type then chooses the holder and how it is bound. Binding a loading row
 * near the end of the list calls the load-more listener. The caller then appends the next page
 * with addTransactions, which first drops the placeholder.
 */
package app.transactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.util.matchParent
import app.util.wrapContent
import app.ui.sheet.TransactionItemView
import app.util.Logger
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction

class TransactionsAdapter(items: ArrayList<Transaction>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the caller's list itself, not a copy, so every add or remove here also changes that
     * list.
     */
    private val transactions = items
    private var listener: OnLoadMoreListener? = null

    companion object {
        /**
         * These values are matched against Transaction.viewType; any value other than
         * TYPE_TRANSACTION is treated as a loading row.
         */
        private const val TYPE_TRANSACTION = 1
        private const val TYPE_LOADING = 2
    }

    fun addTransactions(data: kotlin.collections.ArrayList<Transaction>) {
        // The trailing loader is dropped only when the list already holds more than 10 items. With
        // 5 items, a loader stays in place and the new page is appended after it.
        if (transactions.size > 10)
            removeLoadingItem()
        transactions.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        transactions.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns null instead of throwing when the position is at or past the end of the list.
     */
    fun getTransaction(position: Int): Transaction? {
        if (transactions.size > position) {
            return transactions[position]
        }
        return null
    }

    fun getTransactions() = transactions

    /**
     * Removes the last item only if it is a loading placeholder, and notifies just that position
     * so the other rows are not rebound.
     */
    fun removeLoadingItem() {
        Logger.logDebug("transactions: removeLoading(" + transactions.size + ")")
        if (transactions.size > 0)
            if (transactions[transactions.size - 1].viewType == TYPE_LOADING) {
                val position = transactions.size - 1
                transactions.removeAt(position)
                Logger.logDebug("transactions: removeLoading2(" + transactions.size + ")")
                notifyItemRemoved(position)
            }
    }

    /**
     * Checks the current last item so that repeated calls never stack several loaders.
     */
    fun addLoadingItem() {
        if (transactions[transactions.size - 1].viewType != TYPE_LOADING) {
            val item = Transaction()
            item.viewType = TYPE_LOADING
            transactions.add(item)
            notifyItemInserted(transactions.size - 1)
        }
    }

    fun setOnLoadMoreListener(mListener: OnLoadMoreListener) {
        listener = mListener
    }

    override fun getItemCount() = transactions.size

    override fun getItemViewType(position: Int): Int {
        return transactions[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_TRANSACTION)
            (holder as TransactionViewHolder).bind(position)
        else {
            val animationLong = AnimationUtils.loadAnimation(context, R.anim.layout_animation_fall_down)
            val animationShort = AnimationUtils.loadAnimation(context, R.anim.layout_animation_fall_down2)
            val animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.layout_animation_fade)
            animationLong.setAnimationListener(AnimationListenerLong())
            animationShort.setAnimationListener(AnimationListenerShort())
            // Load-more fires when a loading row is bound within the last two positions. For
            // example, with itemCount 20, a loader at position 19 gives 20 - 19 = 1, which is
            // below 3, so onLoadMore runs.
            if ((itemCount - position) < 3 && listener != null)
                listener!!.onLoadMore()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Every view type other than TYPE_TRANSACTION, loading included, gets the inflated loading
        // row.
        if (viewType == TYPE_TRANSACTION) {
            holder = TransactionViewHolder(TransactionItemView(parent.context))
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
            holder = LoadingViewHolder(view)
        }
        return holder
    }

    inner class TransactionViewHolder(item: TransactionItemView) :
        RecyclerView.ViewHolder(item.root) {
        private val itemBinding = item

        fun bind(pos: Int) {
            // Layout params are reset on each bind so the row fills the width whatever parent
            // produced it.
            itemBinding.root.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            // The second argument tells the item view whether it is the last row in the list.
            itemBinding.bind(transactions[pos], pos == transactions.size - 1)
        }
    }

    class LoadingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    private class AnimationListenerLong : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
        }

        /**
         * Delays the animation's start by 1000 ms when it begins.
         */
        override fun onAnimationStart(animation: Animation) {
            animation.startOffset = 1000L
        }
    }

    private class AnimationListenerShort : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
        }

        /**
         * Delays the animation's start by 500 ms when it begins.
         */
        override fun onAnimationStart(animation: Animation) {
            animation.startOffset = 500L
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

}
