/*
 * Shows the user's earned income, withdrawable credit, today's profit, the latest profit entries
 * and an optional banner, and lets the user withdraw or convert profit into credit. Data arrives
 * through flows on an activity-scoped view model, each collected by its own job that is cancelled
 * before it is relaunched, so a refresh never stacks duplicate collectors. A presenter is attached
 * while the view exists and pushes markups through setMarkups. The credit collector fills
 * currentCredit and starts the minimum-transfer collector; the convert button reads both values
 * when tapped. A confirmed conversion becomes a transfer request handed to the checkout listener.
 */
package ir.mimelin.android.ui.income.tabs.earn_income.self.view

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.MainAction as Action
import common.CheckoutBaseFragment
import common.EarnIncomeView
import common.CreditInfoBottomSheet
import app.util.PriceFormatter
import app.util.getResourceColor
import app.util.loadImageAdjustHeight
import app.util.mainFont
import app.util.secondaryFont
import app.util.show
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.wallet.withdrawal.view.WithdrawalActivity
import ir.mimelin.android.widget.ConvertToCreditBottomSheet
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_earn_income.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import markup.MarkupResponse
import mvp.Presenter
import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import transactions.TransactionsAdapter
import payment.TransferRequest
import app.channels.SubscriptionView

/**
 * Earn Income main tab
 */
class EarnIncomeFragment : CheckoutBaseFragment(), EarnIncomeView {

    /**
     * Scoped to the activity, so other fragments of the same activity share this MainViewModel and
     * its channel, seen here through the SubscriptionView type.
     */
    private val viewModel: SubscriptionView by activityViewModels<MainViewModel>()
    @javax.inject.Inject
    lateinit var mPresenter: Presenter<EarnIncomeView>
    /**
     * Created in setUp before any collector starts; the credit collector and the convert button
     * both use it, so it must exist before setUserCredit runs.
     */
    private lateinit var convertToCreditBottomSheet: ConvertToCreditBottomSheet
    /**
     * Rebuilt on every convert tap where the credit is below the minimum.
     */
    private lateinit var creditInfoBottomSheet: CreditInfoBottomSheet
    /**
     * Filled only by setMarkups and read by showMarkups when the banner is tapped.
     */
    private val markups = ArrayList<MarkupResponse.Markup>()
    private val pendingMarkups = ArrayList<MarkupResponse.Markup>()
    /**
     * Minimum credit in toman for a conversion; null until the title flow emits, which keeps the
     * convert tap from doing anything.
     */
    private var minTransferCredit: Int? = null
    /**
     * Withdrawable credit divided by ten when withdrawal is enabled, otherwise the raw balance;
     * null until the profile flow emits.
     */
    private var currentCredit: Int? = null
    private var minTransferCreditText: String? = null

    private var userCreditJob: Job? = null
    private var minTransferCreditJob: Job? = null
    private var incomeBannerJob: Job? = null
    private var markupJob: Job? = null
    private var latestProfitJob: Job? = null
    private var todayProfitJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_earn_income, container, false)
    }

    /**
     * Cancelling here matters because the jobs run in the fragment's lifecycleScope, which
     * outlives the view.
     */
    override fun onDestroyView() {
        // Stops the view collectors launched in this scope, since they write to views that are
        // being torn down.
        userCreditJob?.cancel()
        minTransferCreditJob?.cancel()
        incomeBannerJob?.cancel()
        markupJob?.cancel()
        latestProfitJob?.cancel()
        todayProfitJob?.cancel()
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Reattaches after onStop detached the presenter; onViewCreated does the first attach.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.attachView(this)
    }

    override fun onStop() {
        mPresenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        fun newInstance() = EarnIncomeFragment()
    }

    @Keep
    enum class RoleState(val state: String, val order: Int) {
        NORMAL("normal", 0), ACTIVE("active", 1), PROFESSIONAL("professional", 2), BUSINESS("business", 3);

        companion object {
            /**
             * Any string not matched, including "normal" and unknown values, falls back to NORMAL.
             */
            fun fromState(state: String) = when (state) {
                "active" -> ACTIVE
                "professional" -> PROFESSIONAL
                "business" -> BUSINESS
                else -> NORMAL
            }
        }
    }

    override fun showLoading() {
        swipeRefreshLayout?.isRefreshing = true
    }

    override fun hideProgress() {
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun setUp(view: View) {
        swipeRefreshLayout?.setColorSchemeResources(
            R.color.colorLink,
            R.color.darkGray,
            R.color.medianGray
        )

        swipeRefreshLayout?.setOnRefreshListener {
            onRefresh()
        }

        // loadData is called again further down, after the click listeners are set.
        mPresenter.loadData()
        registerPresenter(mPresenter)

        // convert to credit sheet
        convertToCreditBottomSheet = ConvertToCreditBottomSheet(requireContext())

        // Each action is sent from its own coroutine, so a send that suspends on the channel does
        // not hold up the others.
        lifecycleScope.launchWhenCreated {
            viewModel.actionChannel().send(Action.ContactAction)
        }
        lifecycleScope.launchWhenCreated {
            viewModel.actionChannel().send(Action.ReloadAction)
        }
        lifecycleScope.launchWhenCreated {
            viewModel.actionChannel().send(Action.HelpAction)
        }
        lifecycleScope.launchWhenCreated {
            viewModel.actionChannel().send(Action.InviteAction)
        }

        // The flows are subscribed after the convert sheet exists, because the credit collector
        // calls setCurrentCredit on it.
        setUserCredit()
        setLatestProfitList()
        getIncomeBanner()
        setTodayProfit()

        // set view event listeners
        ivBanner.setOnClickListener(::onBannerClick)
        // This listener on ivBanner lasts only until a banner with an image URL arrives;
        // getIncomeBanner then replaces it with one that opens the banner's markup.
        btnTakeIncome.setOnClickListener(::onTakeIncomeClick)
        btnShowAllIncome.setOnClickListener(::onShowAllIncomeClick)

        mPresenter.loadData()

        // buttons
        btnConvertToCredit.setCompoundDrawablesWithIntrinsicBounds(
            buildIconDrawable(2131099835),
            null,
            null,
            null
        )

        btnTakeIncome.setCompoundDrawablesWithIntrinsicBounds(
            buildIconDrawable(R.color.medianGray),
            null,
            null,
            null
        )

        setupConvertToCredit()
    }

    private fun onConvertToCreditClick(view: View) {
        // Does nothing until both credit and minimum are known. Example: credit 1500 and minimum
        // 2000 opens the info sheet; credit 2500 opens the convert sheet.
        val credit = currentCredit ?: return
        val minCredit = minTransferCredit ?: return
        if (credit >= minCredit) {
            convertToCreditBottomSheet.showSheet()
        } else {
            creditInfoBottomSheet = CreditInfoBottomSheet()
            creditInfoBottomSheet.onAcceptClick {
                creditInfoBottomSheet.dismiss()
            }
            creditInfoBottomSheet.setMinCredit(minCredit)
            creditInfoBottomSheet.setCredit(credit.toString())
            creditInfoBottomSheet.show(parentFragmentManager, "credit transfer info")
        }
    }

    /**
     * Clears the view model state, then resubscribes the profit list, banner and today's profit;
     * the credit collector started in setUp keeps running.
     */
    private fun onRefresh() {
        viewModel.clearAll()
        setLatestProfitList()
        getIncomeBanner()
        setTodayProfit()
    }

    private fun onBannerClick(view: View) {
        showMarkups()
    }

    private fun onTakeIncomeClick(view: View) {
        startActivity(requireActivity().intentFor<WithdrawalActivity>())
    }

    private fun onShowAllIncomeClick(view: View) {
        openUserIncomeInfo(UserIncomeInfoActivity.IncomeType.RECENTLY_INCOME)
    }

    private fun setupConvertToCredit() {
        convertToCreditBottomSheet.setOnPayClickListener { price ->
            hideKeyboard()
            convertToCreditBottomSheet.dismissSheet()
            val request = TransferRequest()
            // Appending "0" multiplies the toman amount by ten, undoing the division used for
            // display: "1500" becomes 15000.
            request.setAmount((price + "0").toLong())
            request.setType(TransferRequest.Type.PROFITTOCREDIT)
            // The request is saved before checkout starts.
            saveTransferRequest(request)
            checkoutListener?.checkout(request)
        }

        convertToCreditBottomSheet.setActionDoneListener {
            hideKeyboard()
        }

        // on click listener
        btnConvertToCredit.setOnClickListener { onConvertToCreditClick(it) }
    }

    /**
     * banner is shared by the two collectors below, so a markup is shown only when its key matches
     * the banner currently displayed.
     */
    private fun getIncomeBanner() {
        var banner: Element? = null
        incomeBannerJob?.cancel()
        incomeBannerJob = lifecycleScope.launchWhenCreated {
            viewModel.observeStatus().collect { response ->
                banner = response?.elements?.takeIf { it.isNotEmpty() }?.first()
                banner?.image?.url?.let { url ->
                    ivBanner.show()
                    ivBanner.loadImageAdjustHeight(url, R.drawable.ic_failed)
                    ivBanner.setOnClickListener {
                        // Shows the spinner before asking for the markup; the markup collector
                        // hides it when a result arrives.
                        lifecycleScope.launchWhenCreated {
                            banner?.markupKey?.takeIf { it.isNotEmpty() }?.let {
                                showLoading()
                                viewModel.actionChannel().send(Action.OpenMarkupAction(it))
                            }
                        }
                    }
                }
            }
        }

        markupJob?.cancel()
        // Each emission is a pair of markup key and items. The spinner is hidden on every
        // emission, but a sheet opens only for non-empty items whose key matches the banner's.
        markupJob = lifecycleScope.launchWhenCreated {
            viewModel.observeMarkups().collect {
                hideProgress()
                if (it.second.isNotEmpty()) {
                    if (it.first == banner?.markupKey) {
                        MarkupBottomSheet(requireContext())
                            .setTitle(banner?.title ?: "")
                            .setButtonText(banner?.buttonText ?: getString(R.string.ok))
                            .setOnButtonClickListener {
                                // Both the button and dismissal tell the view model to clear the
                                // markup.
                                viewModel.dismissMarkup()
                            }
                            .setOnDismissListener {
                                viewModel.dismissMarkup()
                            }
                            .setItems(it.second)
                            .showSheet()
                    }
                }
            }
        }
    }

    /**
     * Called on every profile emission with withdrawal enabled; cancelling first keeps a single
     * collector.
     */
    private fun getMinTransferCredit() {
        minTransferCreditJob?.cancel()
        minTransferCreditJob = lifecycleScope.launchWhenCreated {
            viewModel.observeTitle().collect {
                it?.let {
                    // The flow gives a numeric string. Example: "20000" becomes 2000 after integer
                    // division.
                    minTransferCredit =
                        it.toInt() / 10 // convert to toman
                    // show convert to credit
                    btnConvertToCredit.show()
                    tvWithdrawal.show()
                    tvWithdrawalValue.show()
                    // Keeps the undivided string.
                    minTransferCreditText = it
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    private fun buildIconDrawable(@DrawableRes colorRes: Int): Drawable {
        val background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(requireContext(), colorRes))
            cornerRadius = requireContext().resources.displayMetrics.density * 7f
            setSize(
                requireActivity().dip(24),
                requireActivity().dip(24)
            )
        }
        val foreground = ContextCompat.getDrawable(requireContext(), R.drawable.ic_done_white)
        val drawable = LayerDrawable(arrayOf(background, foreground))
        // Index 1 is the foreground icon; the background layer fills the whole square.
        drawable.setLayerInset(
            1,
            requireActivity().dip(6),
            requireActivity().dip(6),
            requireActivity().dip(6),
            requireActivity().dip(6)
        )
        return drawable
    }

    private fun openUserIncomeInfo(type: UserIncomeInfoActivity.IncomeType) {
        startActivity(
            requireActivity().intentFor<UserIncomeInfoActivity>()
                .putExtra("TYPE", type)
        )
    }

    /**
     * Clears first, so each call replaces the list instead of adding to it.
     */
    override fun setMarkups(markups: ArrayList<MarkupResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * An empty list shows nothing.
     */
    private fun showMarkups() {
        if (markups.isNotEmpty()) {
            MarkupBottomSheet(requireContext())
                .setTitle(getString(R.string.haftadsi_business_guide))
                .setItems(markups)
                .showSheet()
        }
    }

    private fun setLatestProfitList() {
        latestProfitJob?.cancel()
        latestProfitJob = lifecycleScope.launchWhenCreated {
            // Each non-null emission builds a new layout manager and adapter. An empty list leaves
            // the card as it was.
            viewModel.observeItems().collect {
                it?.let {
                    hideProgress()
                    if (it.isNotEmpty()) {
                        cardLatestProfit.visibility = View.VISIBLE
                        rvRecentlyIncomes.layoutManager =
                            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                        rvRecentlyIncomes.adapter =
                            TransactionsAdapter(
                                it,
                                requireContext(),
                                isEarnIncomeThreeItems = true
                            )
                        // Turning off nested scrolling lets the list scroll with its parent.
                        rvRecentlyIncomes.isNestedScrollingEnabled = false
                    }
                }
            }
        }
    }

    /**
     * Today's profit arrives in the unit divided by ten here. Example: 35000 shows as "3500 "
     * followed by the toman label, with the number at size 20f and the label at 10f.
     */
    private fun setTodayProfit() {
        hideProgress()
        todayProfitJob?.cancel()
        todayProfitJob = lifecycleScope.launchWhenCreated {
            viewModel.observeTotal().collect {
                it?.let {
                    val todayProfit = (it / 10).toString() // convert to toman
                    tvTodayProfitValue.text =
                        PriceFormatter.numberingPlanFormatWithTomanAndSize(
                            todayProfit + " ",
                            getString(R.string.toman),
                            requireContext().getResourceColor(2131099795),
                            requireContext().getResourceColor(2131099795),
                            requireContext().mainFont(),
                            requireContext().secondaryFont(),
                            20f,
                            10f
                        )
                }
            }
        }
    }

    /**
     * Fills currentCredit first and then the two text fields, so the withdrawal text uses the
     * value just computed.
     */
    private fun setUserCredit() {
        hideProgress()
        userCreditJob?.cancel()
        userCreditJob = lifecycleScope.launchWhenCreated {
            viewModel.observeInfo().collect { profile ->
                profile?.let {
                    // Only the withdrawal-enabled branch divides by ten and starts watching the
                    // minimum transfer credit; otherwise the balance is used as it is.
                    currentCredit = if (profile.isWithdrawEnabled()) {
                        getMinTransferCredit()
                        (profile.incomeInfo().withdrawable() / 10) // convert to toman
                    } else {
                        profile.incomeInfo().balance()
                    }
                }
                // A missing total income counts as 0. Example: 123456 becomes 12345 before
                // formatting.
                profile?.incomeInfo()?.let { info ->
                    val totalIncome =
                        PriceFormatter.formatPrice(((info.totalIncome() ?: 0) / 10).toLong())
                    val credit =
                        PriceFormatter.formatPrice(currentCredit?.toLong())
                    // show credit
                    tvTotalIncomeValue.text =
                        PriceFormatter.numberingPlanFormatWithTomanAndSize(
                            totalIncome + " ",
                            getString(R.string.toman),
                            requireContext().getResourceColor(2131099795),
                            requireContext().getResourceColor(2131099795),
                            requireContext().mainFont(),
                            requireContext().mainFont(),
                            20f,
                            10f
                        )
                    tvWithdrawalValue.text =
                        PriceFormatter.numberingPlanFormatWithTomanAndSize(
                            credit + " ",
                            getString(R.string.toman),
                            requireContext().getResourceColor(2131099795),
                            requireContext().getResourceColor(2131099795),
                            requireContext().mainFont(),
                            requireContext().mainFont(),
                            20f,
                            10f
                        )
                    // Passes "0" when no credit is known. The minimum passed here is the title
                    // flow's current value before dividing, or "0" when it has none.
                    convertToCreditBottomSheet.setCurrentCredit(
                        if (currentCredit != null && currentCredit.toString()
                                .isNotEmpty()
                        ) currentCredit.toString() else "0",
                        viewModel.observeTitle().value ?: "0"
                    )
                }
            }
        }
    }
}
