/*
 * Shows the user's ticket transactions as a paged list with pull-to-refresh and a detail sheet for
 * each successful ticket. The presenter fetches pages and calls back into this fragment through
 * showLoading, showTickets, setHasMore, setPage and hideLoading. The page number, loading flag,
 * last-page flag, first-page flag and cached transactions are all kept in a TransactionsViewModel,
 * so a recreated view can redraw without going back to the server. The presenter is registered in
 * onCreate, attached in onViewCreated and detached in onDestroyView, and showTickets expects
 * initViews to have created the adapter.
 */
package ir.mimelin.android.ui.vitrin.flight.myTickets

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import app.flight.model.ItemClickListener
import app.flight.model.RecyclerItemTouchListener
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.toast
import app.ui.passenger.BottomSheetRowData
import app.ui.sheet.TransactionResultHelper
import tickets.BaseFragment
import tickets.TicketAdapter
import tickets.TicketPresenter
import tickets.TicketView
import app.util.Logger
import app.util.ResourceUtils
import app.util.ViewExtensions
import app.transactions.TransactionsViewModel
import javax.inject.Inject

class MyTicketFragment : BaseFragment(), TicketView, TicketAdapter.Listener {
    /**
     * The presenter is injected and must be set before onCreate, which hands it to the base
     * activity.
     */
    @Inject
    lateinit var presenter: TicketPresenter<TicketView>
    lateinit var mViewModel: TransactionsViewModel
    /**
     * This map is passed unchanged to every fetchTickets call: the first load, each further page
     * and each refresh.
     */
    val filters: HashMap<String, Boolean> = hashMapOf("airlineTicket" to true)

    /**
     * Stays null until initViews builds it, so every use goes through a safe call.
     */
    var adapter: TicketAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so its cached list and paging state outlive a
        // destroyed and recreated view.
        mViewModel = ViewModelProvider(this).get(TransactionsViewModel::class.java)
        getBaseActivity()?.addPresenter(presenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(2131558552, container, false)
    }

    override fun onDestroyView() {
        Logger.logDebug(" onDestroyView")
        presenter.detach()
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.logDebug(" onViewCreated")

        presenter.attach(this)
        // Each pair from the activity carries a transaction id and a flag. When the flag is true,
        // the matching row is dropped from the adapter's list and the whole list is redrawn. The
        // view-model cache is not changed here.
        getBaseActivity()?.transactionLiveData?.observe(viewLifecycleOwner) { pair ->
            val transaction = adapter?.getItems()?.find { it.id() == pair.first }
            if (pair.second) {
                adapter?.getItems()?.remove(transaction)
                adapter?.notifyDataSetChanged()
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.logDebug(" onActivityCreated")
        // Only successful transactions are taken from the cache, which matches what showTickets
        // stores there.
        val transactions =
            mViewModel.getTransactions().filter { it.status()?.isSuccess() == true }
        if (transactions.isEmpty()) {
            Logger.logDebug(" ViewModel data is empty. fetch from server")
            mViewModel.setFirstPage(true)
            // With nothing cached, the first-page flag is raised so that the first non-empty
            // result plays the list animation, and page 0 is requested.
            presenter.fetchTickets(filters, 0)
        } else {
            Logger.logDebug(" , ViewModel data is not empty. filter is ${mViewModel.getExpandedStates()}")

            // Passing false shows the cached items without adding them to the cache a second time.
            showTickets(transactions as ArrayList<Transaction>, false)
        }

    }


    override fun loadMore() {
        // The page number is advanced only after both checks pass, so it stays put when the call
        // returns early. A true flag from setHasMore means the last page was reached, so no
        // further request is made.
        if (mViewModel.getHasMore()) {
            return
        }
        if (mViewModel.isLoading()) {
            return
        }
        setPage(mViewModel.getPage() + 1)
        presenter.fetchTickets(filters, mViewModel.getPage())
    }


    override fun hideLoading() {
        Logger.logDebug(" hide loading")

        // An empty list shows the swipe spinner. Once rows exist, only the view model's loading
        // flag is cleared, and that is the flag loadMore checks before asking for another page. If
        // the adapter is null, itemCount is null rather than 0, so the flag branch runs.
        if (adapter?.itemCount == 0)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)?.isRefreshing = false
        else {
            mViewModel.setLoading(false)
        }
    }

    override fun showLoading() {
        Logger.logDebug(" show loading")
        if (adapter?.itemCount == 0)
            // Posting defers setting the spinner to the view's message queue instead of setting it
            // at once.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)?.post {
                view?.findViewById<SwipeRefreshLayout>(
                    R.id.swipeRefreshLayoutt,
                )?.isRefreshing = true
            }
        else {
            // While the flag is true, loadMore returns early, so two page requests cannot overlap.
            mViewModel.setLoading(true)
        }
    }

    override fun isLoading(): Boolean {
        return mViewModel.isLoading()
    }

    override fun showTickets(
        data: ArrayList<Transaction>,
        haveToSaveInViewModel: Boolean,
    ) {
        // a page shorter than ten items is the last one
        if (data.size == 0 || (data.size % 10 != 0)) mViewModel.setHasMore(true)
        if (haveToSaveInViewModel) mViewModel.getTransactions()
            .addAll(data.filter { it.status()?.isSuccess() == true })
        adapter?.addItems(data)
        // Whether the empty state or the list is shown depends on the adapter's total count, not
        // on this page alone. An empty later page therefore keeps the existing rows visible.
        if (adapter?.itemCount!! > 0) {
            requireView().findViewById<LinearLayout>(R.id.emptyStateLL).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.VISIBLE
            // The animation runs only for the first page after a fresh start or a refresh. The
            // flag is then cleared so later pages and redraws do not play it again.
            if (mViewModel.getPage() == 0 && mViewModel.isFirstPage()) {
                animateRecycler(requireView().findViewById<RecyclerView>(R.id.rvc))
                mViewModel.setFirstPage(false)
            }
            if (!mViewModel.getHasMore())
                // Load-more is switched on only while the last page has not been reached.
                adapter?.enableLoadMore()
        } else {
            requireView().findViewById<LinearLayout>(R.id.emptyStateLL).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.GONE
        }
    }

    override fun setHasMore(lastPage: Boolean) {
        mViewModel.setHasMore(lastPage)
    }

    override fun setLoading(loading: Boolean) {
        mViewModel.setLoading(loading)
    }


    override fun setPage(pageNumber: Int) {
        mViewModel.setPage(pageNumber)
    }

    /**
     * Holds the most recently built result helper in a static field shared by every instance of
     * this fragment.
     */
    companion object DialogHolder {
        lateinit var dialog: TransactionResultHelper
    }


    private fun showTicketDetails(position: Int) {

        // The holder is replaced with a helper whose callback does nothing. The item click handler
        // replaces it again right after this returns.
        DialogHolder.dialog = TransactionResultHelper(requireContext()) {}

        val transaction = adapter?.getItem(position)
        transaction?.let { t ->
            if (t.isSuccessful())
                showTransactionDetail(t)
        }
    }

    override fun initViews(view: View) {
        requireView().findViewById<LinearLayout>(R.id.goToByTicketLL).setOnClickListener {
            // Opens the flight screen with a page-action extra so it starts on a chosen page
            // instead of its default.
            startActivity(
                intentFor<FlightActivity>().putExtra(
                    "extra_page_action", "2",
                ),
            )
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)
            .setBackgroundColor(
                ResourceUtils.getColor(
                    requireContext(),
                    2131099904,
                ),
            )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)?.setColorSchemeResources(
            2131099824,
            2131099864,
            2131099879,
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutt)
            ?.setOnRefreshListener {
                // When online, all paging state and both lists are reset to page 0 before the
                // fetch. When offline, nothing is reset, and the fetch asks again for the current
                // page.
                if (isConnected()) {
                    setHasMore(false)
                    setLoading(false)
                    setPage(0)
                    mViewModel.setFirstPage(true)
                    mViewModel.getTransactions().clear()
                    adapter?.clear()
                }
                presenter.fetchTickets(filters, mViewModel.getPage())
            }

        requireView().findViewById<RecyclerView>(R.id.rvc).layoutManager =
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false,
            )
        // The adapter starts empty and reports load-more requests back through this fragment as
        // its listener.
        adapter = TicketAdapter(ArrayList(), getBaseActivity()!!).apply {
            this.listener = this@MyTicketFragment
        }
        requireView().findViewById<RecyclerView>(R.id.rvc).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvc).addOnItemTouchListener(
            RecyclerItemTouchListener(
                activity,
                requireView().findViewById<RecyclerView>(R.id.rvc),
                object : ItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The detail sheet is shown first. Afterwards the holder is left with a
                        // helper whose callback toasts what it receives.
                        showTicketDetails(position)

                        DialogHolder.dialog = TransactionResultHelper(requireContext()) {
                            toast(it.toString())
                        }
                    }

                    // Long presses are ignored.
                    override fun onItemLongClick(view: View, position: Int) {}
                },
            ),
        )
    }


    fun animateRecycler(recyclerView: RecyclerView) {
        val controller: LayoutAnimationController =
            AnimationUtils.loadLayoutAnimation(recyclerView.context, R.anim.my_ticket_fragment_load_layout_animation)
        recyclerView.layoutAnimation = controller
        // Rebinding every row lets the newly set layout animation apply to all visible items when
        // the next layout pass runs.
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    fun showTransactionDetail(transaction: Transaction) {


        // The context falls back to the application context when no base activity is present.
        val context: Context = getBaseActivity() ?: Base.getAppContext()
        val activity = getBaseActivity()
        val del = transaction.detail()
        var builder: SpannableStringBuilder? = null

        // A missing description leaves builder null, so the first row is added with no spannable
        // text.
        transaction.description()?.let {
            builder = ViewExtensions.formatColoredPrice(it)

        }
        val call = del?.journey()?.flightInfo()?.segment()?.code()
        val fareAmount = del?.journey()?.flightInfo()?.segment()?.fare()?.amount.toString()
        // The ticket number is read from the first ticket of the segment only.
        val ticketNumber = del?.journey()?.flightInfo()?.segment()?.tickets()?.get(0)?.number()


        transaction.let { tt ->


            val dialog = TransactionResultHelper(context) {}
                .setTransaction(tt).setActivity(activity!!).setDefaults().setUseRawTitle(true)
                .setButtonVisible(false).applyStyle().setHeaderColor(2131099855)
                .setShowRepeatRow(false).addRow(
                    BottomSheetRowData(
                        title = getString(2131952460),
                        spannable = true,
                        spannableData = builder,
                    ),
                )
                .addRow(
                    BottomSheetRowData(title = getString(2131952484), data = call),
                ).addRow(
                    BottomSheetRowData(title = getString(2131953020), data = fareAmount),
                )
            // Each passenger gets one row, labelled by type. A type other than adult, child or
            // infant adds no row.
            del?.journey()?.passengers()?.forEach { v ->

                if (v.type == "adult") {
                    dialog.addRow(
                        BottomSheetRowData(title = getString(2131952459), data = v.name),
                    )
                }
                if (v.type == "child") {
                    dialog.addRow(
                        BottomSheetRowData(title = getString(2131952462), data = v.name),
                    )
                }
                if (v.type == "infant") {
                    dialog.addRow(
                        BottomSheetRowData(title = getString(2131952474), data = v.name),
                    )
                }
            }

            dialog.addRow(
                BottomSheetRowData(title = getString(2131952301), data = ticketNumber),
            )

            // The sheet is opened only after all its rows have been added.
            dialog.showExpanded()
        }
    }

}
