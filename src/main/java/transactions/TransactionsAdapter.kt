/*
 * Lists wallet transactions in a RecyclerView, with item type 1 drawn as a WalletItemView and any
 * other type as a loading row. The adapter changes the ArrayList passed to its constructor
 * directly; addLoading appends a type-2 row and removeLoading drops it again. Binding a loading
 * row within the last few positions calls the OnLoadMoreListener, which is how the next page is
 * requested.
 */
package transactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.WalletItemView
import model.TransactionItem

class TransactionsAdapter(
    val items: ArrayList<TransactionItem>,
    val context: Context,
    val isEarnIncomeThreeItems: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setListener, so no more pages are requested before then.
     */
    private var listener: OnLoadMoreListener? = null

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * The size check keeps removeLoading from reading the last item of an empty list. A first
     * batch of 10 or fewer items keeps any trailing loading row.
     */
    fun addItems(data: ArrayList<TransactionItem>) {
        if (this.items.size > 10) removeLoading()
        this.items.addAll(data)
        notifyDataSetChanged()
    }
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }
    fun removeLoading() {
        Logger.logDebug("transactions: removeLoading(${items.size})")
        // Reads the last item, so the list must hold at least one item; only a trailing type-2 row
        // is removed.
        if (items[items.size - 1].itemType == 2) {
            items.removeAt(items.size - 1)
            Logger.logDebug("transactions: removeLoading2(${items.size})")
            // The removed loading item was at the position that now equals the new size
            notifyItemRemoved(items.size)
        }
    }
    fun addLoading() {
        // Also reads the last item, so it needs a non-empty list, and it never adds a second
        // loading row after an existing one.
        if (items[items.size - 1].itemType != 2){
            items.add(
                TransactionItem().apply {
                    this.itemType = 2
                }
            )
            notifyItemInserted(items.size - 1)
        }
    }

    fun setListener(mListener: OnLoadMoreListener) {
        this.listener = mListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The itemType field doubles as the view type that picks the holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            1 -> {
                val holder = holder as WalletItemViewHolder
                // The amount is divided by 10 for priceToman, so 125000 becomes 12500; a missing
                // amount shows 0, and only the final position gets isLastItem.
                holder.walletItemView.setValues(
                    title = items[position].description?.title?.text?:"-",
                    subTitle = items[position].title ?: "",
                    time = items[position].date ?: "",
                    priceToman = ((items[position].amount?.value?:0) / 10).toInt(),
                    iconColor = 0,
                    isLastItem = position == (items.size - 1),
                    isEarnIncomeThreeItems = isEarnIncomeThreeItems
                )
            }
            else -> {
                val anim = AnimationUtils.loadAnimation(context, R.anim.app_progress_animation)
                val cross = AnimationUtils.loadAnimation(context, R.anim.app_progress_animation2)
                val fadeOut = AnimationUtils.loadAnimation(context, R.anim.app_progress_animation3)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        animation.startOffset = 1000
                    }

                    override fun onAnimationEnd(animation: Animation) {}

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                cross.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        animation.startOffset = 500
                    }

                    override fun onAnimationEnd(animation: Animation) {}

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                // With 11 items and the loading row at position 10, 11 minus 10 is 1, below 3, so
                // the listener is asked for more.
                if ((itemCount - position) < 3) {
                    this.listener?.onLoadMore()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                return WalletItemViewHolder(
                    WalletItemView(context)
                )
            }
            else -> {
                // attachToRoot is false because RecyclerView adds the view to the parent itself.
                return LoadingViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.app_loading_view_layout,
                        parent,
                        false
                    )
                )
            }
        }
    }

    class WalletItemViewHolder(val walletItemView: WalletItemView) : RecyclerView.ViewHolder(walletItemView)
    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object
}
