/*
 * Shows a paged, pull-to-refresh list of transactions filtered by a MyItem passed in the intent.
 * The view tree is built in code: a toolbar above a SwipeRefreshLayout that wraps a RecyclerView.
 * Pages are requested from the presenter with the item's filter list and a page number, and
 * results return through onTransactionsLoaded, which replaces or appends rows and keeps one
 * trailing loading row while more may follow. The adapter's onBindViewHolder asks for the next
 * page when the last row is bound, guarded by the activity's shared loading and endReached flags.
 * Tapping a transaction row opens its receipt.
 */
package ir.mimelin.android.ui.vitrin.myItems.recentPayment.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.MyItemsCardView.MyItem
import ir.mimelin.android.widget.MyItemsCardView.RecentItemView
import ir.mimelin.android.widget.VerticalLinearLayout
import javax.inject.Inject
import app.flight.model.LayoutParamsFactory
import ui.filter.FilteredListPresenterContract
import recentpayment.RecentPaymentView
import app.util.setOnItemClickListener
import app.util.applyTextColor

@AndroidEntryPoint
class RecentPaymentActivity : BaseActivity(), RecentPaymentView {

    private lateinit var rv: RecyclerView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var toolbar: CustomToolbar
    private lateinit var mAdapter: RecentPaymentAdapter
    /**
     * Set once a page comes back empty; blocks further page requests until a pull-to-refresh
     * resets it.
     */
    private var endReached: Boolean = false
    private var currentPage = 0
    @Inject
    lateinit var mPresenter: FilteredListPresenterContract<RecentPaymentView>
    private var myItem: MyItem? = null

    /**
     * Starts true because onCreate requests page 0 straight away, so binding rows cannot fire a
     * second request meanwhile.
     */
    private var loading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)

        // If the extra is missing or not a MyItem, myItem stays null and the defaults apply: the
        // my_account title and an empty filter array.
        intent?.getSerializableExtra("MY_ITEM")?.let {
            try {
                myItem = it as MyItem
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mAdapter = RecentPaymentAdapter(ArrayList())

        VerticalLinearLayout(this).apply {
            toolbar = CustomToolbar(context).apply {
                setTitle(getString(myItem?.title ?: R.string.my_account))
                setIcon(R.drawable.ic_back)
                setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {})
            }

            addView(toolbar, LayoutParamsFactory.linearParams(LayoutParamsFactory.matchParent, 56))

            mSwipeRefreshLayout = SwipeRefreshLayout(context).apply {
                id = View.generateViewId()
                setColorSchemeResources(R.color.text_green, R.color.text_orange, R.color.text_gray)
                isRefreshing = true
                // Resets paging to page 0 so the response replaces the list instead of appending
                // to it.
                setOnRefreshListener {
                    isRefreshing = true
                    currentPage = 0
                    endReached = false
                    loading = true
                    mPresenter.loadFilteredPage(myItem?.filterList ?: emptyArray(), currentPage)
                }

                rv = RecyclerView(context).apply {
                    layoutManager = LinearLayoutManager(this@RecentPaymentActivity, RecyclerView.VERTICAL, false)
                    adapter = mAdapter
                }

                addView(rv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

            addView(mSwipeRefreshLayout, LayoutParamsFactory.linearParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.matchParent))
            layoutParams = LayoutParamsFactory.viewParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.matchParent)
        }
            .also(::setContentView)

        mPresenter.loadFilteredPage(myItem?.filterList ?: emptyArray(), currentPage)
    }

    /**
     * Example: page 0 with 10 transactions replaces the list and adds a loading row, giving 11
     * rows; a later empty page 1 sets endReached, removes that loading row and returns.
     */
    override fun onTransactionsLoaded(list: List<Transaction>, page: Int) {
        loading = false
        currentPage = page
        mSwipeRefreshLayout.isRefreshing = false
        if (list.isEmpty()) {
            endReached = true
            if (page != 0) {
                mAdapter.removeLoadingItem()
            }
            // The early return leaves any click listener from an earlier load in place.
            return
        } else {
            if (page == 0) {
                mAdapter.replaceItems(list.map { ListItem.TransactionItem(it) })
            } else {
                mAdapter.removeLoadingItem()
                mAdapter.addItems(list.map { ListItem.TransactionItem(it) })
            }
            if (!endReached)
                mAdapter.addItems(listOf(ListItem.LoadingItem))
        }

        // Set again on every non-empty load; it reads mList at click time, so it always sees the
        // current rows.
        rv.setOnItemClickListener { _, position ->
            val clickedItem = mAdapter.mList[position]
            if (clickedItem is ListItem.LoadingItem) return@setOnItemClickListener
            else if (clickedItem is ListItem.TransactionItem) {
                showDestinationCardReceipt(clickedItem.transaction)
            }
        }
    }

    /**
     * getViewType values 1 and 2 are what the adapter reports to RecyclerView; fromViewType maps
     * them back, with any value other than 1 treated as LoadingItem.
     */
    sealed class ListItem {

        abstract fun getViewType(): Int

        object LoadingItem : ListItem() {
            override fun getViewType(): Int = 2
        }

        /**
         * transaction defaults to null so fromViewType can build a placeholder used only to pick
         * the row type in onCreateViewHolder.
         */
        class TransactionItem(val transaction: Transaction? = null) : ListItem() {
            override fun getViewType(): Int = 1
        }

        companion object {
            fun fromViewType(it: Int) = if (it == 1) TransactionItem() else LoadingItem
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    inner class RecentPaymentAdapter(val mList: MutableList<ListItem>) : RecyclerView.Adapter<RecentPaymentAdapter.BoundItemViewHolder>() {

        fun addItems(list: List<ListItem>) {
            this.mList.addAll(list)
            notifyDataSetChanged()
        }

        fun replaceItems(list: List<ListItem>) {
            this.mList.clear()
            this.mList.addAll(list)
            notifyDataSetChanged()
        }

        fun removeLoadingItem() {
            // LoadingItem is a single object, so equality finds it; the last occurrence is taken.
            val loadingItemPosition = this.mList.indexOfLast { it == ListItem.LoadingItem }
            this.mList.removeAt(loadingItemPosition)
            notifyItemRemoved(loadingItemPosition)
        }

        inner class BoundItemViewHolder(private val mItemViw: ItemViewHolder) :
            RecyclerView.ViewHolder(mItemViw.itemView) {

            /**
             * Only transaction rows carry data; loading rows have nothing to bind.
             */
            fun bind(itemTypes: ListItem) {
                if (itemTypes is ListItem.TransactionItem) {
                    when (mItemViw) {
                        is ItemViewHolder.TransactionViewHolder -> {
                            mItemViw.recentItemView.setTransaction(itemTypes.transaction)
                        }
                        is ItemViewHolder.LoadingViewHolder -> {
                            //Do Nothing
                        }
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: BoundItemViewHolder, position: Int) {

            holder.bind(this.mList[position])

            // Request the next page once the last item is bound.
            if (position == mList.lastIndex && !endReached && !loading) {
                // Set before requesting so further binds of the last row cannot send the same page
                // request again before the response arrives.
                loading = true
                // currentPage changes only in onTransactionsLoaded, so after page 2 has loaded
                // this asks for page 3.
                mPresenter.loadFilteredPage(myItem?.filterList ?: emptyArray(), currentPage + 1)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoundItemViewHolder {
            // The view type is turned back into a ListItem so the branches can match the
            // LoadingItem object or the TransactionItem type.
            val itemViewHolder = when (ListItem.fromViewType(viewType)) {
                ListItem.LoadingItem -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_progress_bar, parent, false).apply {
                            layoutParams =
                                LayoutParamsFactory.linearParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.wrapContent)
                            applyTextColor(ContextCompat.getColor(this@RecentPaymentActivity, 2131101040))
                        }.let { ItemViewHolder.LoadingViewHolder(it) }
                }
                is ListItem.TransactionItem -> {
                    RecentItemView(this@RecentPaymentActivity).apply {

                        layoutParams = LayoutParamsFactory.linearParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.wrapContent)
                    }.let { ItemViewHolder.TransactionViewHolder(it) }
                }
            }
            return BoundItemViewHolder(itemViewHolder)
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun getItemViewType(position: Int): Int {
            return mList[position].getViewType()
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * A plain sealed wrapper rather than a RecyclerView holder, so BoundItemViewHolder can branch
     * on which kind of row view it holds.
     */
    sealed class ItemViewHolder(val itemView: View) {
        class LoadingViewHolder(private val loadingView: View) : ItemViewHolder(loadingView)
        class TransactionViewHolder(val recentItemView: RecentItemView) : ItemViewHolder(recentItemView)
    }

    companion object
}
