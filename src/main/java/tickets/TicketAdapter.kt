package tickets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.TicketView

/** The user's tickets, one TicketView card each; asks its [listener] for the next page when the last card shows. */
class TicketAdapter(private val items: ArrayList<Transaction>, private val activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun loadMore()
    }

    var listener: Listener? = null
    private var loadMoreEnabled = false

    fun getItems(): ArrayList<Transaction> = items

    fun getItem(position: Int): Transaction? = items.getOrNull(position)

    fun addItems(data: ArrayList<Transaction>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /** The next time the last card is bound, [listener] is asked for more (once). */
    fun enableLoadMore() {
        loadMoreEnabled = true
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TicketView(activity)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TicketView).bindTransaction(items[position])
        if (loadMoreEnabled && position == items.size - 1) {
            loadMoreEnabled = false
            listener?.loadMore()
        }
    }
}
