/*
 * Runs the screen for setting up, editing or turning off a recurring charity payment. onCreateView
 * builds a toolbar above a PurchaseView, and onViewCreated sends LoadMoreAction, then calls setUp.
 * setUp reads the navigation args, wires the listeners and pre-fills the view from the response
 * carried by the action. Every amount, chip or pay change goes through updateSummary, which checks
 * the amount against the latest profile credit from the view model. Amounts arrive as priceRial
 * divided by 10 and go back out as creditValue multiplied by 10.
 */
package ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.donation.RecurrentCharityBody
import app.donation.ProfitDonationResponse as RecurrentPaymentsResponse
import ui.base.viewmodel.AppState
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.charities.baseActivity.BaseCharityActivity
import ir.mimelin.android.ui.vitrin.charities.viewModel.CharityViewModel
import ir.mimelin.android.ui.wallet.credit.AddCreditBottomSheet
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import app.shop.view.ShopProfileView as CharityContract
import app.shop.view.ShopAction
import account.UserProfile
import screens.AddRecurrentArgs
import base.BaseFragment
import app.ui.sheet.createConfirmSheet
import splitties.views.dsl.core.linearLayout
import app.bill.request.BillPaymentRequest
import app.ui.layout.createToolbar
import app.util.PriceFormatter
import app.util.copyToArrayList
import app.cart.summary.PurchaseView
import app.cart.summary.createView

class AddRecurrentFragment : BaseFragment(), AppState {
    private val args by navArgs<AddRecurrentArgs>()
    private val viewModel: CharityContract by viewModels<CharityViewModel>()
    /**
     * Assigned in onCreateView, and every other method reads it, so none of them may run before
     * the view is created.
     */
    private lateinit var layout: PurchaseView
    /**
     * Comes from the navigation args; its subtype decides which branch of the toggle callbacks
     * sends a request, and whether deactivation is offered.
     */
    private var action: Action? = null
    private var recurrentPayment: RecurrentPaymentsResponse.CharityRecurrentPayment? = null
    private var charityId: String? = null
    /**
     * Holds the latest non-null profile. While it is null, updateSummary skips the credit check
     * and leaves the button state as it is.
     */
    private var state: UserProfile? = null
    /**
     * Initialized by setUpChipPrices; showRecurrentPayment rebuilds it, so setUpChipPrices must
     * run first (setUp calls it before the action is handled).
     */
    lateinit var chipPrices: ArrayList<Pair<Int, Boolean>>

    companion object {}

    override fun onViewCreated(view: View) {
        lifecycleScope.launchWhenCreated {
            viewModel.actions().send(ShopAction.LoadMoreAction)
        }
        setUp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Created before the container so that the layout field exists by the time onViewCreated
        // calls setUp.
        layout = requireActivity().createView()
        return requireContext().linearLayout {
            orientation = LinearLayout.VERTICAL
            addView(
                requireContext().createToolbar(
                    R.string.recurrent_payment,
                    navigationIconClickListener = { findNavController().popBackStack() }
                ).root,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            addView(
                layout.root,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Stores the payment. A null payment only marks recurrence unselected and returns, so the
     * notify flags, price and chips keep their defaults.
     */
    fun showRecurrentPayment(recurrentPayment: RecurrentPaymentsResponse.CharityRecurrentPayment?) {
        this.recurrentPayment = recurrentPayment
        if (recurrentPayment == null) {
            layout.setRecurrent(isSelected = false)
            return
        } else {
            layout.setRecurrent(isSelected = true)
        }
        layout.notifyCredit(
            recurrentPayment.isNotifyOnLowCredit,
            recurrentPayment.isNotifyOnPayment
        )
        // The period value is passed to setCreditAmount as an Int.
        recurrentPayment.period?.let {
            layout.setCreditAmount(it.toInt())
        }
        recurrentPayment.priceRial?.let {
            val price = it.toInt()
            // Stored rial is shown divided by 10, e.g. priceRial 50000 sets a price of 5000.
            layout.setPrice(price / 10)
            // Re-marks the chips so only the one whose amount equals the view's creditValue is
            // selected; e.g. with creditValue 5000, only 5000 to true remains.
            chipPrices = chipPrices
                .map { Pair(it.first, it.first == layout.creditValue) }
                .copyToArrayList()
            layout.setPriceChips(chipPrices, 3)
        }
        updateSummary()

        // When priceRial is null, the comparison is null != 0, which is true, so the input is set
        // to "". A price that divides down to 0 leaves the input untouched.
        if (recurrentPayment.priceRial?.toInt()?.div(10) != 0) {
            layout.creditInput
                .setText(recurrentPayment.priceRial?.let { (it.toInt() / 10).toString() }
                    ?: "")
        }
    }

    fun setUp() {
        action = args.action
        charityId = args.charityId
        viewModel.attachNavigator(this)

        setUpChipPrices()
        setUpAmountListener()
        setUpListeners()
        setUpAmountChangeListener()


        // The sheet shows profile credit divided by 10, or "0" when no profile is loaded; e.g.
        // credit 120000 shows "12000".
        layout.payButton.setOnClickListener {
            val creditSheet = AddCreditBottomSheet(requireContext())
            creditSheet.setCurrentCredit((viewModel.observeProfile().value?.account?.credit?.div(10)
                ?: 0).toString())
            creditSheet.setActionDoneListener {
                hideKeyboard()
            }
            creditSheet.setOnPayListener {
                // The cast requires the hosting activity to be a BaseCharityActivity. The top-up
                // request carries the sheet's raw text as its amount.
                val activity = requireActivity() as BaseCharityActivity
                val request = BillPaymentRequest()
                request.setAmount(creditSheet.text)
                activity.setTopUpRequest(request)
                creditSheet.dismiss()
            }
            creditSheet.show()
        }

        // For ResponseOptional, recurrence is first cleared, but a non-null response selects it
        // again inside showRecurrentPayment. ResponseReceived forces it selected after the
        // response is shown.
        when (val current = action) {
            is Action.ResponseReceived -> {
                showRecurrentPayment(current.charityResponse)
                layout.setRecurrent(true)
            }
            is Action.ResponseOptional -> {
                layout.setRecurrent(false)
                showRecurrentPayment(current.charityResponse)
            }
            else -> null
        }

        // Collects only while resumed; null profiles are ignored, so the previous state stays in
        // use.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.observeProfile().collectLatest {
                if (it != null) {
                    state = it
                    updateSummary()
                }
            }
        }

        // When loading turns true, the screen pops back after 2000 ms. Because of collectLatest, a
        // new emission during the delay cancels the pending pop.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.observeLoading().collectLatest {
                if (it == true) {
                    delay(2000)
                    findNavController().popBackStack()
                }
            }
        }


    }

    fun setUpListeners() {
        layout.setOnPayClick {
            updateSummary()
        }
        layout.setOnCreditToggle(
            enableRecurrentPayment = { isEditing ->
                if (!isEditing) {
                    hideKeyboard()
                    if (action is Action.ResponseOptional) {
                        charityId?.let { id ->
                            val body = RecurrentCharityBody()
                            body.charityId = id
                            body.creditEnabled = layout.isCreditEnabled
                            body.recurrent = layout.isRecurrentSelected
                            body.period = layout.priceIndex
                            // Converts back to rial, e.g. creditValue 5000 becomes 50000; any
                            // exception while reading the value sends 0.
                            body.priceRial = try {
                                (layout.creditValue * 10)
                            } catch (e: Exception) {
                                0
                            }
                            lifecycleScope.launchWhenResumed {
                                viewModel.actions().send(ShopAction.RequestProductAction(body))
                            }
                        }
                    }
                } else if (charityId != null) {
                    val current = action
                    if (current is Action.ResponseReceived) {
                        val body = RecurrentCharityBody()
                        body.charityId = current.charityResponse.id
                        body.creditEnabled = layout.isCreditEnabled
                        body.recurrent = layout.isRecurrentSelected
                        body.period = layout.priceIndex
                        body.priceRial = try {
                            (layout.creditValue * 10)
                        } catch (e: Exception) {
                            0
                        }
                        lifecycleScope.launchWhenResumed {
                            viewModel.actions().send(ShopAction.RequestProductDetailAction(body))
                        }
                    }
                }
            },
            disableRecurrentPayment = {
                action?.let { current ->
                    if (current is Action.ResponseReceived) {
                        val sheet = requireContext().createConfirmSheet()
                        sheet.setTexts(
                            getString(R.string.deactivate),
                            getString(
                                R.string.deactivate_recurrent_message,
                                current.charityResponse.transaction?.charity?.name
                            ),
                            getString(R.string.deactivate),
                            getString(R.string.cancel_btn)
                        )
                        sheet.setButtonListeners(
                            {
                                // With a null response id, the confirm button does nothing and the
                                // sheet stays open.
                                current.charityResponse.id?.let { id ->
                                    sheet.dismiss()
                                    lifecycleScope.launchWhenResumed {
                                        viewModel.actions().send(ShopAction.OpenProductAction(id))
                                    }
                                }
                            },
                            {
                                sheet.dismiss()
                            }
                        )
                        sheet.show()
                    }
                }
            }
        )
    }

    fun setUpAmountListener() {
        layout.setOnChipClick {
            updateSummary()
        }
    }

    fun setUpAmountChangeListener() {
        layout.setOnPriceChanged {
            updateSummary()
        }
    }

    /**
     * Summary text: the amount is formatted, or "-" if reading it throws. The period label maps 1,
     * 7 and 30 to daily, weekly and monthly, and anything else to a generic period.
     */
    fun updateSummary() {
        layout.showInfo(
            getString(
                R.string.schedule_summary,
                try {
                    PriceFormatter.format(layout.creditValue.toLong())
                } catch (e: Exception) {
                    "-"
                },
                when (layout.priceIndex) {
                    1 -> "هر روز"
                    7 -> "هر هفته"
                    30 -> "هر ماه"
                    else -> "هر دوره"
                }
            )
        )

        val current = state?.account?.credit

        if (current != null) {
            // The comparison is strict, so credit exactly equal to one payment disables the
            // button.
            if ((layout.creditValue * 10) < current) {
                layout.showCreditInfo(
                    true,
                    getString(
                        R.string.schedule_credit_count,
                        try {
                            // Number of payments the credit covers, e.g. credit 120000 and
                            // creditValue 5000 gives 12000 / 5000 = 2. A thrown division falls
                            // back to 0.
                            current.div(10).div(layout.creditValue)
                        } catch (e: Exception) {
                            0
                        }.toString() + " " + when (layout.priceIndex) {
                            1 -> "روز"
                            7 -> "هفته"
                            30 -> "ماه"
                            else -> "دوره"
                        }
                    )
                )
                layout.setButtonEnabled(true)
            } else {
                layout.showCreditInfo(false, getString(R.string.credit_not_enough))
                layout.setButtonEnabled(false)
            }
        }
    }

    /**
     * Six amounts from 500 to 20000 are offered, all unselected at first.
     */
    fun setUpChipPrices() {
        chipPrices = arrayListOf(
            500 to false,
            1000 to false,
            2000 to false,
            5000 to false,
            10000 to false,
            20000 to false
        )
        layout.setPriceChips(chipPrices, 3)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
