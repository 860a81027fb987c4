/*
 * Shows one charity's donation screen with three cards: cashback profit (tertiary binding),
 * referral income (primary binding) and recurrent payment (secondary binding). onCreateView builds
 * the toolbar and the card layout. onViewCreated binds the Store from the navigation args and asks
 * the view model to open that charity. It then collects donationInfo to paint every card, and
 * donationResult to recolor the card last toggled. Card taps send DonateToCharityAction through
 * the view model's actionChannel, asking for confirmation first when that money already goes to
 * another charity. Recurrent taps navigate to the add-recurrent screen.
 */
package ir.mimelin.android.ui.vitrin.charities.profitDonation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ui.base.viewmodel.AppState
import app.charity.fragment.HiltBaseFragment
import app.charity.fragment.ProfitDonationFragmentArgs
import app.charity.fragment.ProfitDonationFragmentDirections
import app.charity.fragment.SimplePresenter
import app.donation.ProfitDonationResponse.Cashback
import app.donation.ProfitDonationResponse.CharityRecurrentPayment
import app.donation.ProfitDonationResponse.ReferralProfit
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.Action
import ir.mimelin.android.ui.vitrin.charities.viewModel.CharityViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import app.cart.summary.StoreItemView
import app.cart.summary.createStoreItemView
import app.ui.sheet.ConfirmSheet
import app.ui.sheet.createConfirmSheet
import splitties.views.dsl.core.verticalLayout
import app.ui.layout.ToolbarView
import app.ui.layout.createToolbar
import app.util.getColor
import app.shop.view.BaseCharityViewModel
import app.shop.view.ShopAction

/**
 * Implements AppState so it can be handed to the charity view model through attachView. mPresenter
 * is attached in onCreateView and detached in onDestroyView.
 */
class ProfitDonationFragment : HiltBaseFragment(), AppState {

    @Inject
    lateinit var mPresenter: SimplePresenter

    /**
     * The property is typed as BaseCharityViewModel but built as CharityViewModel by viewModels,
     * so it is scoped to this fragment.
     */
    private val charityViewModel: BaseCharityViewModel by viewModels<CharityViewModel>()
    /**
     * Supplies the Store this screen is about. If the store or its shopId is null, nothing is
     * bound, nothing is loaded and every card tap does nothing.
     */
    val navArgs: ProfitDonationFragmentArgs by navArgs()

    /**
     * lateinit and assigned in onCreateView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layout: StoreItemView
    /**
     * Copied from navArgs in onViewCreated. Its shopId and title feed every action, navigation and
     * confirmation text.
     */
    private var charityStore: Store? = null
    private lateinit var mToolbar: ToolbarView

    private lateinit var confirmBottomSheet: ConfirmSheet


    /**
     * Remembers which toggle card was tapped last: 0 before any tap, 1 for cashback, 2 for
     * referral income. The donationResult collector only handles 1 and 2, so a result while it is
     * 0 recolors nothing.
     */
    private var donationType: Int = 0
    /**
     * Store shopCharityId whenever the matching hasDonated value is non-null in a donationInfo
     * emission.
     */
    private var profitCode: String? = null
    private var incomeCode: String? = null
    /**
     * Snapshots from the latest donationInfo. The click handlers read them to decide on
     * confirmation and navigation.
     */
    private var profitActive: Boolean? = null
    private var incomeActive: Boolean? = null
    private var profitDonation: Cashback? = null
    private var incomeDonation: ReferralProfit? = null
    private var recurrent: CharityRecurrentPayment? = null

    /**
     * Starts true and is cleared only after a non-null donationInfo emission has painted all three
     * cards. Toggle taps are ignored while it is true.
     */
    private var busy = true

    /**
     * Holds the donationResult collector so a repeated onViewCreated can cancel the old one before
     * launching a new one.
     */
    private var stateJob: Job? = null

    override fun onViewCreated(view: View) {
        // Reset on every view creation, so toggles wait for fresh data for the new view.
        busy = true
        charityViewModel.attachView(this@ProfitDonationFragment)
        confirmBottomSheet = requireContext().createConfirmSheet()
        charityStore = navArgs.store
        // Binds the store header. When a shopId exists, it sends OpenCharityAction, which is what
        // gets donationInfo loaded. The send runs in a coroutine because channel send can suspend.
        charityStore?.let {
            layout.bind(it)
            it.shopId?.let {
                lifecycleScope.launchWhenCreated {
                    charityViewModel.actionChannel.send(ShopAction.OpenCharityAction(it))
                }
            }
        }
        // Tertiary card toggles the cashback donation and primary toggles referral income. Both
        // the secondary card frame and its choose button open the recurrent screen.
        layout.tertiaryBinding.toggleFrame.setOnClickListener(this::onProfitClick)
        layout.primaryBinding.toggleFrame.setOnClickListener(this::onIncomeClick)
        layout.secondaryBinding.chooseButton.setOnClickListener(this::onRecurrentButtonClick)
        layout.secondaryBinding.toggleFrame.setOnClickListener(this::onRecurrentClick)
        lifecycleScope.launchWhenResumed {
            // collectLatest cancels painting of an older emission when a newer one arrives. Null
            // emissions are skipped entirely and leave busy as it was.
            charityViewModel.donationInfo.collectLatest {
                it?.let {
                    it.giveaway?.let {
                        // Cashback card, traced by case. hasDonated true and
                        // isThisRequestedCharity true gives continuous payment on plus the full
                        // green theme with the check drawable. hasDonated true for another charity
                        // gives only the harmonized color and icon. hasDonated false gives only
                        // the harmonized color. hasDonated null makes no theme call here.
                        it.cashback?.let { cashback ->
                            profitDonation = cashback
                            profitActive = cashback.isThisRequestedCharity
                            layout.tertiaryBinding.run {
                                // A missing sumOfGiveawayToRequestedCharity or sum shows as 0.
                                setData(
                                    R.string.cashback_text,
                                    getString(2131952884),
                                    cashback.sumOfGiveawayToRequestedCharity?.sum ?: 0,
                                    2131231170
                                )
                                // Cleared on every emission so a card that showed continuous
                                // payment earlier does not keep it once the state changes.
                                applyContinuousPayment(false)
                                cashback.hasDonated?.let {
                                    profitCode = cashback.shopCharityId
                                    if (it) {
                                        cashback.isThisRequestedCharity?.let { isThisRequestedCharity ->
                                            if (isThisRequestedCharity) {
                                                setContinuousPayment(true)
                                                setCardThemeColor(
                                                    Color.parseColor("#6687E5BF"),
                                                    getColor(requireContext(), R.color.fill2_green),
                                                    R.drawable.toggle_check_drawable_green
                                                )
                                            } else {
                                                setCardThemeColor(
                                                    harmonized = getColor(requireContext(), R.color.fill2_green),
                                                    icon = 2131231170
                                                )
                                            }
                                        }
                                    } else
                                        setCardThemeColor(
                                            harmonized = getColor(requireContext(), R.color.fill2_green),
                                        )
                                }
                            }
                        }
                    }
                    // Without a cashback block the tertiary card still gets its default harmonized
                    // green.
                    if (it.giveaway?.cashback == null)
                        layout.tertiaryBinding.setCardThemeColor(
                            harmonized = getColor(requireContext(), R.color.fill2_green)
                        )
                    it.giveaway?.let {
                        // Referral income card follows the same decision ladder as cashback, with
                        // the purple colors and purple check drawable.
                        it.referralProfit?.let { income ->
                            incomeDonation = income
                            incomeActive = income.isThisRequestedCharity
                            layout.primaryBinding.run {
                                setData(
                                    R.string.inviteProfit_text,
                                    getString(2131952393),
                                    income.sumOfGiveawayToRequestedCharity?.sum ?: 0,
                                    2131231168
                                )
                                applyContinuousPayment(false)
                                income.hasDonated?.let {
                                    incomeCode = income.shopCharityId
                                    if (it) {
                                        income.isThisRequestedCharity?.let { isThisRequestedCharity ->
                                            if (isThisRequestedCharity) {
                                                setContinuousPayment(true)
                                                setCardThemeColor(
                                                    Color.parseColor("#E2D2FC"),
                                                    Color.parseColor("#809651F5"),
                                                    R.drawable.toggle_check_drawable_purple
                                                )
                                            } else {
                                                setCardThemeColor(
                                                    harmonized = Color.parseColor("#809651F5"),
                                                    icon = 2131231168
                                                )
                                            }
                                        }
                                    } else
                                        setCardThemeColor(
                                            harmonized = Color.parseColor("#809651F5")
                                        )
                                }
                            }
                        }
                    }
                    // Without a referralProfit block the primary card still gets its default
                    // harmonized purple.
                    if (it.giveaway?.referralProfit == null)
                        layout.primaryBinding.setCardThemeColor(
                            harmonized = Color.parseColor("#809651F5")
                        )
                    // The lambda parameter holds recurrentPayment. Its details are kept in
                    // recurrent so the recurrent taps can pass them on.
                    it.recurrentPayment?.let { cashback ->
                        recurrent = cashback.details
                        layout.secondaryBinding.run {
                            // A null details object shows price 0 and period 0. The subtitle is
                            // formatted with the store title, which may be null.
                            setData(
                                2131952926,
                                getString(2131952927, charityStore?.title),
                                cashback.details?.priceRial ?: 0,
                                2131231357,
                                cashback.details?.period ?: 0
                            )
                            // The recurrent card always shows the continuous-payment state, unlike
                            // the two toggle cards, which reset it to false.
                            applyContinuousPayment(true)
                            // enabled true gives the full blue theme with the check drawable, and
                            // false gives the harmonized color plus icon. Null leaves the card's
                            // theme unchanged.
                            cashback.enabled?.let {
                                if (it)
                                    setCardThemeColor(
                                        Color.parseColor("#B8E8F5"),
                                        Color.parseColor("#B251C8E5"),
                                        R.drawable.toggle_check_drawable_blue
                                    )
                                else
                                    setCardThemeColor(
                                        harmonized = Color.parseColor("#B251C8E5"),
                                        icon = 2131231357
                                    )
                            }
                        }
                    }
                    // Without recurrentPayment the secondary card gets only its default harmonized
                    // blue.
                    if (it.recurrentPayment == null)
                        layout.secondaryBinding.setCardThemeColor(
                            harmonized = Color.parseColor("#B251C8E5")
                        )
                    // Set only after all three cards are painted, so toggles act on the snapshots
                    // just stored.
                    busy = false
                }
            }
        }
        // Cancelling first prevents two collectors from recoloring cards for one result.
        stateJob?.cancel()
        stateJob = lifecycleScope.launchWhenResumed {
            charityViewModel.donationResult.collectLatest {
                it?.let {
                    // first must be true for any recolor, and second picks checked or inactive
                    // colors. Example: donationType 2 with (true, false) calls setInactiveColors
                    // on the primary card. With (false, anything) no card changes.
                    if (it.first) {
                        when (donationType) {
                            1 -> {
                                if (it.second) {
                                    layout.tertiaryBinding.setCardThemeColor(
                                        Color.parseColor("#6687E5BF"),
                                        getColor(requireContext(), R.color.fill2_green),
                                    )
                                } else {
                                    layout.tertiaryBinding.setInactiveColors(
                                        getColor(requireContext(), 2131099838),
                                        getColor(requireContext(), R.color.fill2_green)
                                    )
                                }
                            }
                            2 -> {
                                if (it.second) {
                                    layout.primaryBinding.setCardThemeColor(
                                        Color.parseColor("#E2D2FC"),
                                        Color.parseColor("#809651F5"),
                                    )
                                } else {
                                    layout.primaryBinding.setInactiveColors(
                                        getColor(requireContext(), 2131099838),
                                        Color.parseColor("#809651F5")
                                    )
                                }
                            }
                        }
                    }

                    // Reload the charity state after every result
                    lifecycleScope.launchWhenResumed {
                        // Runs for every non-null result, whatever first is. A new
                        // OpenCharityAction makes donationInfo emit again, repainting the cards
                        // and refreshing the snapshots the click handlers read.
                        charityStore?.shopId?.let {
                            lifecycleScope.launchWhenCreated {
                                charityViewModel.actionChannel.send(ShopAction.OpenCharityAction(it))
                            }
                        }
                    }
                }
            }
        }
    }

    /***
     * CARD SELECTION HANDLERS
     */
    private fun onProfitClick(view: View) {
        // Recorded so the donationResult collector knows to recolor the tertiary card.
        donationType = 1
        charityStore?.shopId?.let { shopId ->
            if (!busy) {
                // Moving the donation away from another charity needs confirmation
                if (profitDonation?.hasDonated == true && profitDonation?.isThisRequestedCharity == false) {
                    // Reached only when hasDonated is exactly true and isThisRequestedCharity
                    // exactly false. Null values in either take the direct path below.
                    confirmBottomSheet
                        .setButtonListeners(
                            onBtnAcceptListener = {
                                confirmBottomSheet.dismiss()
                                lifecycleScope.launchWhenResumed {
                                    // isDonated is the inverse of the card's checked state, so a
                                    // tap flips it. The state is read when Accept is pressed, not
                                    // when the sheet opens.
                                    charityViewModel.actionChannel.send(
                                        ShopAction.DonateToCharityAction(
                                            shopId,
                                            isCashbackDonation = true,
                                            isDonated = !layout.tertiaryBinding.isChecked
                                        )
                                    )
                                }
                            }, onBtnCancelListener = {
                                confirmBottomSheet.dismiss()
                            })
                    // The message names the charity currently receiving the cashback
                    // (profitDonation title) and this store's title.
                    confirmBottomSheet
                        .setTexts(
                            getString(R.string.title_profit_donation),
                            getString(
                                2131952068,
                                profitDonation?.title,
                                charityStore?.title
                            ),
                            getString(R.string.yes),
                            getString(R.string.cancel_btn)
                        )
                    confirmBottomSheet.show()
                } else {
                    // No donation elsewhere, or it already goes here, so the toggle is sent
                    // without asking.
                    lifecycleScope.launchWhenResumed {
                        charityViewModel.actionChannel.send(
                            ShopAction.DonateToCharityAction(
                                shopId,
                                isCashbackDonation = true,
                                isDonated = !layout.tertiaryBinding.isChecked
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends ResponseReceived with the stored recurrent details when known, otherwise
     * ResponseOptional. This handler does not check busy, so a tap before data arrives opens the
     * screen with ResponseOptional.
     */
    private fun onRecurrentClick(view: View) {
        charityStore?.shopId?.let { shopId ->
            if (recurrent != null) {
                val action = ProfitDonationFragmentDirections.actionProfitDonationFragmentToAddRecurrentFragment(
                    Action.ResponseReceived(recurrent!!),
                    shopId
                )
                findNavController().navigate(action)
            } else {
                val action = ProfitDonationFragmentDirections.actionProfitDonationFragmentToAddRecurrentFragment(
                    Action.ResponseOptional(),
                    shopId
                )
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Same navigation as onRecurrentClick, wired to the choose button instead of the card frame.
     */
    private fun onRecurrentButtonClick(view: View) {
        charityStore?.shopId?.let { shopId ->
            if (recurrent != null) {
                val action = ProfitDonationFragmentDirections.actionProfitDonationFragmentToAddRecurrentFragment(
                    Action.ResponseReceived(recurrent!!),
                    shopId
                )
                findNavController().navigate(action)
            } else {
                val action = ProfitDonationFragmentDirections.actionProfitDonationFragmentToAddRecurrentFragment(
                    Action.ResponseOptional(),
                    shopId
                )
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Mirror of onProfitClick for referral income. It marks donationType 2 and sends
     * isCashbackDonation false.
     */
    private fun onIncomeClick(view: View) {
        donationType = 2
        charityStore?.shopId?.let { shopId ->
            if (!busy) {
                // Moving the donation away from another charity needs confirmation
                if (incomeDonation?.hasDonated == true && incomeDonation?.isThisRequestedCharity == false) {
                    // Confirmation is shown only when hasDonated is exactly true and
                    // isThisRequestedCharity exactly false.
                    confirmBottomSheet
                        .setButtonListeners(
                            onBtnAcceptListener = {
                                confirmBottomSheet.dismiss()
                                lifecycleScope.launchWhenResumed {
                                    // Flips the primary card's current checked state at the moment
                                    // Accept is pressed.
                                    charityViewModel.actionChannel.send(
                                        ShopAction.DonateToCharityAction(
                                            shopId,
                                            isCashbackDonation = false,
                                            isDonated = !layout.primaryBinding.isChecked
                                        )
                                    )
                                }
                            }, onBtnCancelListener = {
                                confirmBottomSheet.dismiss()
                            })
                    // The message names the charity now receiving referral income and this store's
                    // title.
                    confirmBottomSheet
                        .setTexts(
                            getString(R.string.title_income_donation),
                            getString(
                                2131952067,
                                incomeDonation?.title,
                                charityStore?.title
                            ),
                            getString(R.string.yes),
                            getString(R.string.cancel_btn)
                        )
                    confirmBottomSheet.show()
                } else {
                    // Direct toggle when no other charity holds the referral income.
                    lifecycleScope.launchWhenResumed {
                        charityViewModel.actionChannel.send(
                            ShopAction.DonateToCharityAction(
                                shopId,
                                isCashbackDonation = false,
                                isDonated = !layout.primaryBinding.isChecked
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Built here so onViewCreated can bind data and click listeners to it.
        layout = requireContext().createStoreItemView()
        // Attached here and detached in onDestroyView, so the presenter's lifetime follows the
        // view.
        mPresenter.onAttach(this)
        // Back pops this screen. The action icon notifies both the view model and the presenter,
        // passing the "charityDonation" key to the presenter.
        mToolbar = requireContext().createToolbar(
            titleRes = R.string.charityDonation,
            navigationIconClickListener = {
                findNavController().popBackStack()
            },
            actionIconRes = 2131231195,
            actionIconClickListener = {
                this@ProfitDonationFragment.charityViewModel.onToolbarIconClick()
                mPresenter.onToolbarIconClick("charityDonation")
            }
        )

        // Root column: the toolbar at its own height above the card layout, which fills the
        // remaining space.
        return requireContext().verticalLayout {
            addView(
                mToolbar.root, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )

            addView(
                layout.root,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    // 12 dp converted to pixels and truncated by toInt. Density 2.0 gives 24 px;
                    // density 2.625 gives 31.5, stored as 31.
                    topMargin = context.resources.displayMetrics.density.times(12).toInt()
                }
            )
        }
    }

    override fun onDestroyView() {
        // The presenter is detached before super.onDestroyView, pairing with the attach in
        // onCreateView.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    companion object

}
