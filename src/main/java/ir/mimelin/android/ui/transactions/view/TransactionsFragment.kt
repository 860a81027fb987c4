package ir.mimelin.android.ui.transactions.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.transaction2.TransactionMvpPresenter
import app.transaction3.TransactionContract
import app.transactions.TransactionsAdapter
import app.transactions.TransactionsListLayout
import app.transactions.TransactionsView
import app.transactions.TransactionsViewModel
import app.ui.passenger.ListItem
import app.ui.sheet.FilterBottomSheetBuilder
import app.util.setOnItemClickListener
import base.BaseFragment
import ir.mimelin.android.data.model.api.transaction.Transaction
import javax.inject.Inject
import shortcuts.ShortcutAdapter
import shortcuts.ShortcutListener

/**
 * The main screen's Tracker tab: the user's pinned shortcuts, then their transactions, newest
 * first, ten a page (`GET transaction` with the filters chosen on the toolbar's sheet). A row opens
 * its receipt.
 * The result sheet registers here for a transaction that is pinned ("always" shown) from it.
 */
class TransactionsFragment : BaseFragment(), TransactionsView, ShortcutListener {

    @Inject
    lateinit var presenter: TransactionContract<TransactionsView>

    @Inject
    lateinit var shortcutsPresenter: TransactionMvpPresenter<ShortcutListener>

    private lateinit var viewModel: TransactionsViewModel
    private lateinit var ui: TransactionsListLayout
    private lateinit var adapter: TransactionsAdapter
    private lateinit var shortcutList: RecyclerView
    private val shortcuts = ArrayList<Transaction>()
    private var onAlwaysTransaction: (() -> Unit)? = null

    fun setOnAlwaysTransaction(listener: () -> Unit) {
        onAlwaysTransaction = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(TransactionsViewModel::class.java)
        ui = TransactionsListLayout(requireContext()) { showFilters() }
        return ui.root
    }

    override fun onViewCreated(view: View) {
        presenter.attachView(this)
        shortcutsPresenter.attachView(this)
        adapter = TransactionsAdapter(ArrayList(), requireContext())
        // The loading row asks for the next page while the list is being laid out: asked once, after it.
        adapter.setOnLoadMoreListener(object : TransactionsAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (viewModel.isLoading()) return
                viewModel.setLoading(true)
                ui.recyclerView.post { loadPage(viewModel.getPage() + 1) }
            }
        })
        ui.recyclerView.adapter = adapter
        // Loading rows have no id and open nothing.
        ui.recyclerView.setOnItemClickListener { _, position ->
            adapter.getTransaction(position)?.takeIf { it.id != null }?.let { showTransactionDetails(it) }
        }
        ui.swipeRefreshLayout.setOnRefreshListener { refresh() }

        shortcutList = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ShortcutAdapter(ArrayList(), context)
            isVisible = false
            setOnItemClickListener { _, position -> getBaseActivity()?.showShortcut(shortcuts[position]) }
        }
        (ui.root as LinearLayout).addView(shortcutList, 2, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // reset() loads the shortcuts
        shortcutsPresenter.reset()

        if (viewModel.getTransactions().isEmpty()) loadPage(0)
        else addTransactions(ArrayList(viewModel.getTransactions()), false)
    }

    override fun onDestroyView() {
        presenter.detachView()
        shortcutsPresenter.detachView()
        super.onDestroyView()
    }

    private fun refresh() {
        viewModel.setHasMore(false)
        viewModel.getTransactions().clear()
        adapter.clear()
        loadPage(0)
        shortcutsPresenter.reset()
    }

    /** The toolbar's button: the filter sheet (all, successful or failed); its choice reloads the list. */
    private fun showFilters() {
        FilterBottomSheetBuilder(requireContext()).setFilters(viewModel.getExpandedStates())
            .setOnFilterListener(object : FilterBottomSheetBuilder.FilterListener {
                override fun onFiltersApplied(filters: Map<String, Boolean>) {
                    viewModel.setExpandedStates(filters)
                    refresh()
                }

                override fun onFiltersChanged(hasFilters: Boolean) {}
            }).show()
    }

    private fun loadPage(page: Int) {
        viewModel.setPage(page)
        presenter.loadTransactions(viewModel.getExpandedStates(), page)
    }

    /** True once the last page has come (the view model's flag, as the tickets list reads it). */
    override fun hasMore(): Boolean = viewModel.getHasMore()

    override fun addTransactions(data: ArrayList<Transaction>, haveToSaveInViewModel: Boolean) {
        // a page shorter than ten is the last one
        if (data.size == 0 || data.size % 10 != 0) viewModel.setHasMore(true)
        if (haveToSaveInViewModel) viewModel.getTransactions().addAll(data)
        adapter.addTransactions(data)
        ui.swipeRefreshLayout.isRefreshing = false
        if (!viewModel.getHasMore() && adapter.itemCount > 0) adapter.addLoadingItem()
        // The empty state lies over the list, so it is shown only when there are no rows.
        val empty = adapter.itemCount == 0
        ui.scrollView.isVisible = empty
        ui.scrollView.getChildAt(0).isVisible = empty
    }

    /** The adapter adds its loading row only after a row; before the first page the pull-to-refresh spinner shows. */
    override fun showLoadingItem() {
        if (adapter.itemCount > 0) adapter.addLoadingItem() else ui.swipeRefreshLayout.isRefreshing = true
    }

    override fun removeLoadingItem() {
        adapter.removeLoadingItem()
        viewModel.setLoading(false)
    }

    override fun hideProgress() {
        ui.swipeRefreshLayout.isRefreshing = false
        super.hideProgress()
    }

    override fun showShortcuts(shortcuts: ArrayList<Transaction>) {
        this.shortcuts.clear()
        this.shortcuts.addAll(shortcuts)
        (shortcutList.adapter as ShortcutAdapter).apply {
            clearItems()
            addItems(shortcuts.mapTo(ArrayList()) { ListItem(title = it.title, subTitle = it.description) })
        }
        shortcutList.isVisible = true
    }

    override fun onItemRemoved(position: Int) {
        shortcuts.removeAt(position)
        (shortcutList.adapter as ShortcutAdapter).removeItem(position)
        shortcutList.isVisible = shortcuts.isNotEmpty()
    }

    companion object {
        @JvmStatic
        fun newInstance(): TransactionsFragment = TransactionsFragment()
    }
}
