/*
 * Shows the wallet screen, with a toolbar, a divider and the credit view inside a pull-to-refresh
 * container, all driven by WalletPresenter. onCreate attaches the presenter, builds the view, then
 * asks for the user and for page 0 of "credit" transactions. The presenter answers through
 * showUserInfo and showTransactions, which map the rows and route them by requestedPage. Pulling
 * to refresh resets isLastPage and requestedPage and sends those requests again. isLastPage,
 * creditAmount and requestedPage are shared between these callbacks and the view's listeners.
 */
package ir.mimelin.android.ui.wallet.wallet.view

import android.os.Bundle
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.wallet.credit.AddCreditBottomSheet
import ir.mimelin.android.widget.ConvertToCreditBottomSheet as CreditTransferBottomSheet
import ir.mimelin.android.widget.DividerView
import javax.inject.Inject
import model.TransactionItem
import account.UserProfile
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import app.ui.layout.createToolbar
import app.cart.summary.CreditView as WalletUi
import app.cart.summary.buildView
import app.wallet.presenter.WalletPresenter
import app.wallet.presenter.WalletMvpView

class WalletActivity : Hilt_WalletActivity(), WalletMvpView {

    @Inject
    lateinit var mPresenter: WalletPresenter<WalletMvpView>

    /**
     * Set to true once a page 0 result holds zero items or a count that is not a multiple of ten.
     * Only onRefreshRequested clears it.
     */
    private var isLastPage = false
    /**
     * Holds the wallet credit as an Int, before the division by 10. showUser fills it, and the
     * retry listener reads it. It stays 0 until the user arrives.
     */
    private var creditAmount = 0

    private lateinit var ui: WalletUi
    private lateinit var creditTransferSheet: CreditTransferBottomSheet
    private lateinit var addCreditSheet: AddCreditBottomSheet
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var transaction: Transaction = Transaction()
    private var filterType: String = "credit"
    // The page last asked for: page 0 replaces the list, a later page is appended to it.
    private var requestedPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        swipeRefreshLayout = SwipeRefreshLayout(this)
        // The presenter is attached before any request, so it has a view to deliver results to.
        mPresenter.onAttach(this)
        setTransactionFetcher(mPresenter)
        // ui must exist before fetchUser and loadTransactions below, because their callbacks write
        // into it.
        ui = buildView()

        showLoading()
        mPresenter.fetchUser()
        mPresenter.loadTransactions(0, "credit")

        setContentView(verticalLayout {
            add(this@WalletActivity.createToolbar(R.string.wallet).root, lParams(matchParent, wrapContent))
            add(DividerView(context), lParams(matchParent, dip(1)))
            // ui.root sits inside the refresh layout with a 16dp top margin, so the pull gesture
            // covers the whole credit view.
            swipeRefreshLayout.addView(ui.root, LinearLayout.LayoutParams(matchParent, matchParent).apply { topMargin = swipeRefreshLayout.dip(16) })
            add(swipeRefreshLayout, lParams(matchParent, matchParent))
        })

        // isLastPage is a Boolean passed by value, so this registration keeps false even if the
        // flag changes later. The picked value becomes both requestedPage and the page sent to
        // loadTransactions, so any nonzero pick routes its rows to showSearchResults.
        ui.pickCreditAmount(this, onAmountPicked = { pickedAmount ->
            requestedPage = pickedAmount
            mPresenter.loadTransactions(pickedAmount, filterType)
        }, isLastPage)
        creditTransferSheet = CreditTransferBottomSheet(this)
        addCreditSheet = AddCreditBottomSheet(this)
        // Retry sends the stored undivided credit, e.g. 25000 is sent as "25000".
        ui.setOnRetryListener { onIncreaseCredit(creditAmount.toString()) }
        swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }
    }

    override fun showLoading() {
        try {
            // The change is posted to the UI thread, so presenter callbacks from other threads can
            // toggle the spinner. Any exception is ignored.
            runOnUiThread { swipeRefreshLayout.isRefreshing = true }
        } catch (e: Exception) {
        }
    }

    override fun hideProgress() {
        try {
            runOnUiThread { swipeRefreshLayout.isRefreshing = false }
        } catch (e: Exception) {
        }
    }

    override fun showTransactions(transactions: ArrayList<Transaction>) {
        val items = transactions.mapTo(ArrayList()) { it.toTransactionItem() }
        // Page 0 goes through appendTransactions, which runs the last-page check and then
        // showCredits. Any other page goes to updateCredits and leaves isLastPage untouched.
        if (requestedPage == 0) appendTransactions(items) else showSearchResults(items)
    }

    override fun showUserInfo(user: UserProfile, userPhone: String) = showUser(user)

    private fun showSearchResults(response: ArrayList<TransactionItem>) {
        ui.updateCredits(response)
    }

    private fun appendTransactions(data: ArrayList<TransactionItem>) {
        // an empty or partial page means there are no more pages
        if (data.size == 0 || data.size % 10 != 0)
            // onRefreshRequested sets it back to false, so paging can resume after a
            // refresh.
            isLastPage = true
        ui.showCredits(data)
    }

    private fun showUser(user: UserProfile) {
        creditAmount = user.wallet.credit.toInt()
        // The card shows the credit divided by 10, e.g. 25000 gives 2500. Missing name or phone
        // fall back to empty strings.
        ui.submitCard(user.name.orEmpty(), user.phone.orEmpty(), (user.wallet.credit / 10).toString())
    }

    private fun onRefreshRequested() {
        mPresenter.fetchUser()
        // These are reset before the page 0 request, so a refresh can reopen paging.
        isLastPage = false
        requestedPage = 0
        mPresenter.loadTransactions(0, "credit")
        ui.pickCreditAmount(this, onAmountPicked = { pickedAmount ->
            requestedPage = pickedAmount
            mPresenter.loadTransactions(pickedAmount, filterType)
        }, isLastPage)
    }

    companion object
}

/** A `GET transaction` entry as a wallet row: title, description, amount (rial), date and tracking code. */
private fun Transaction.toTransactionItem() = TransactionItem(
    title = title,
    description = TransactionItem.Description(TransactionItem.Title(description)),
    date = date,
    amount = TransactionItem.Amount(resultAmount),
    detail = TransactionItem.Detail(title, trackingCode ?: identifier, description, resultAmount)
)
