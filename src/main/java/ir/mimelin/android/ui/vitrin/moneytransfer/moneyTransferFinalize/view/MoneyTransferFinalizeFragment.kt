/*
 * Final step of a card-to-card transfer: it shows the source and destination cards, owners, banks
 * and amount from the navigation arguments, collects CVV2, expiry and password, and passes
 * confirm, resend and initiate requests to the injected presenter. The presenter answers through
 * the MoneyTransferView callbacks: onTransferInitiated stores a new identifier and confirms
 * straight away, onTransferResult hands the transaction back to the activity and finishes it, and
 * onTransferError shows a result sheet. The first Confirm tap confirms against the navigation
 * identifier, and every later tap first initiates a fresh transfer. The resend button follows a
 * countdown kept in the Base application object, whose callbacks are installed in setupViews and
 * replaced with no-ops in onDestroyView.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferFinalize.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionManager
import app.ui.binding.MoneyTransferFinalizeBinding
import datepicker.PersianDatePicker
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import javax.inject.Inject
import mvp.MoneyTransferFinalizeMvpPresenter
import app.model.ErrorResponse
import persiancalendar.DatePickerState
import pickerresult.PickedDate
import app.ui.sheet.TransactionResultHelper
import transfer.MoneyTransferBaseFragment
import transfer.MoneyTransferFinalizeArgs
import transfer.MoneyTransferView
import transfer2.MoneyTransferInitiateRequest
import transfer2.MoneyTransferResponse
import transfer2.TransactionConfirmRequest
import transfer2.TransactionConfirmResponse
import app.util.PriceFormatter
import app.util.hide
import app.util.show

class MoneyTransferFinalizeFragment : MoneyTransferBaseFragment(), MoneyTransferView {

    /**
     * Attached to this view in onViewCreated before the base class's onViewCreated runs, so the
     * presenter already holds the view when that code executes.
     */
    @Inject
    lateinit var mPresenter: MoneyTransferFinalizeMvpPresenter<MoneyTransferView>

    private lateinit var binding: MoneyTransferFinalizeBinding

    private val args: MoneyTransferFinalizeArgs by navArgs()

    /**
     * Becomes true after the first confirm request is sent and is never reset here, so from then
     * on onConfirmClick goes through submitTransfer.
     */
    var submitted = false

    /**
     * Identifier from the latest onTransferInitiated; while it is null, confirm and resend fall
     * back to args.identifier.
     */
    private var identifier: String? = null

    /**
     * Last picked expiry date, used as the initial year, month and day whenever the picker is
     * reopened.
     */
    var datePicker = DatePickerState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE makes the activity window shrink while the soft keyboard is showing.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = MoneyTransferFinalizeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The application object outlives this view, so its three timer callbacks are replaced
        // with empty lambdas to keep them from touching binding after the view is gone.
        val mApp = requireActivity().application as Base
        mApp.onTimerStart = {}
        mApp.timerTickCallback = {}
        mApp.onTimerFinish = {}
        super.onDestroyView()
    }

    override fun setupViews(view: View) {

        binding.edtExpiry.showDoneButton()
        val mApp = requireActivity().application as Base
        // Resend starts enabled only if Base reports the timer as enabled; onTimerStart then
        // disables it, each tick writes its text into the label, and onTimerFinish re-enables it
        // and restores the label.
        binding.btnResend.isEnabled = mApp.timerEnabled
        mApp.onTimerStart = { binding.btnResend.isEnabled = false }
        mApp.timerTickCallback = {
            this.binding.btnResend.text = it
        }
        mApp.onTimerFinish = {
            binding.btnResend.isEnabled = true
            binding.btnResend.text = mApp.getString(R.string.resend_authentication)
        }

        binding.tvSourceCard.text = PriceFormatter.formatSourceCard(args.sourceDebitCard.cardNumber)
        binding.tvSourceOwner.text = args.sourceDebitCard.ownerName
        binding.tvDestCard.text = PriceFormatter.formatDestinationCard(args.destinationDebitCard.cardNumber)
        binding.tvDestOwner.text = args.destinationDebitCard.ownerName
        // The amount argument is converted to Long, formatted by PriceFormatter and followed by
        // the rial unit.
        binding.tvAmount.text = "${PriceFormatter.formatPrice(args.amount.toLong())} ریال"

        binding.btnExpiry.setOnClickListener { showExpiryPicker(binding, it) }

        // The keyboard action on CVV2 runs clearForm and then opens the month-year picker, with
        // years bounded by the current year and 20 years after it.
        binding.edtCVV2.setEditorActionListener {
            clearForm()
            PersianDatePicker.show(
                requireContext(),
                requireActivity().getString(R.string.yearPlaceHolder),
                DatePickerState().year() + 20,
                DatePickerState().year(),
                initialYear = datePicker.year(),
                initialMonth = datePicker.month(),
                initialDay = datePicker.day(),
                showDay = false,
                showToday = false
            ) { date: PickedDate? ->
                date?.let {
                    // The picked date is stored for the next opening, and the field receives the
                    // year mod 100 plus the month, so year 1405 passes 5 to the format string.
                    datePicker.setDate(date.toDate())
                    binding.edtExpiry.setText(
                        getString(
                            R.string.expiryPlaceHolderValue,
                            date.year.mod(100),
                            date.persianMonth
                        )
                    )
                    // Re-evaluated because the expiry field may have just gone from empty to
                    // filled.
                    updateSubmitButton()
                }
            }
        }

        binding.edtPass.setEditorActionListener {
            clearForm()

        }

        // Every password edit re-checks whether Confirm may be enabled.
        binding.edtPass.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                this@MoneyTransferFinalizeFragment.updateSubmitButton()
            }
        })

        // Prefills expiry from the stored card by converting expYear and expMonth to Int; any
        // exception, such as a non-numeric string, is swallowed and the field keeps its previous
        // text.
        try {
            binding.edtExpiry.setText(
                getString(
                    R.string.expiryPlaceHolderValue,
                    args.sourceDebitCard.expYear?.toInt(),
                    args.sourceDebitCard.expMonth?.toInt()
                )
            )
        } catch (e: Exception) {
        }


        // The destination bank logo is drawn at the start of tvDestBank only when getBankLogo
        // returns a resource for that card number.
        DebitCard.getBankLogo(args.destinationDebitCard.cardNumber)?.let {
                binding.tvDestBank.setCompoundDrawablesWithIntrinsicBounds(
                    it,
                    0,
                    0,
                    0
                )
            }

        // Bank names are found by matching each listed bank's logo against the logo resolved from
        // each card; with no match the label keeps its text, and with several matches the last one
        // in the list wins.
        val cabs = DebitCard.getBankList()
        cabs.forEach { debitCard ->
            DebitCard.getBankLogo(args.destinationDebitCard.cardNumber)?.let {
                if (debitCard.logo == it)
                    binding.tvDestBank.text = debitCard.persianName
            }
            DebitCard.getBankLogo(args.sourceDebitCard.cardNumber)?.let {
                if (debitCard.logo == it)
                    binding.tvSourceBank.text = debitCard.persianName
            }
        }
        // The source bank uses an image view, so its logo is loaded as a drawable rather than set
        // as a compound drawable.
        DebitCard.getBankLogo(args.sourceDebitCard.cardNumber)?.let {
            binding.imgSourceBank.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    it
                )
            )
        }

        binding.btnConfirm.setOnClickListener {
            onConfirmClick(binding, it)
        }

        // Each CVV2 edit refreshes the Confirm state, and once the text length is exactly 4, focus
        // jumps to expiry; a three-digit entry leaves focus in place.
        binding.edtCVV2.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {

                this@MoneyTransferFinalizeFragment.updateSubmitButton()

                if (binding.edtCVV2.text?.length == 4) {
                    binding.edtCVV2.clearFocus()
                    binding.edtExpiry.requestInputFocus()
                }
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })

        // Once expiry input completes, focus moves on to the password field.
        binding.edtExpiry.setOnCompleteListener {
            binding.edtPass.requestFocus()
        }

        binding.btnResend.setOnClickListener {
            requestResend(
                binding,
                it
            )
        }
        binding.edtCVV2.gravity = Gravity.RIGHT
    }

    /**
     * The request carries the source PAN, password, CVV2, expiry text and destination PAN in that
     * order; the second tap onwards initiates a new transfer instead.
     */
    private fun onConfirmClick(
        binding: MoneyTransferFinalizeBinding,
        it: View
    ) {
        // After the first attempt, a new transfer is initiated before confirming again.
        if (!submitted) {
            val request = TransactionConfirmRequest(
                args.sourceDebitCard.cardNumber,
                binding.edtPass.text.toString(),
                binding.edtCVV2.text.toString(),
                binding.edtExpiry.text,
                args.destinationDebitCard.cardNumber
            )
            // The request is built before clearForm runs, so it holds the values as they were
            // typed.
            clearForm()
            mPresenter.confirmTransfer(identifier ?: args.identifier, request)
            // Set as soon as the request is handed to the presenter, whatever the outcome turns
            // out to be.
            submitted = true
        } else {
            submitTransfer()
        }
    }

    private fun requestResend(
        binding: MoneyTransferFinalizeBinding,
        it: View
    ) {
        // Any earlier message is hidden first; the countdown starts only later, when the presenter
        // calls onCodeResent.
        binding.tvMessage.hide()
        // Resend uses the identifier of a re-initiated transfer when one has been stored, else
        // args.identifier.
        mPresenter.resendCode(
            identifier ?: args.identifier,
            args.sourceDebitCard.cardNumber,
            args.destinationDebitCard.cardNumber
        )
    }

    override fun onTransferResult(result: TransactionConfirmResponse) {
        // RESULT_OK is set before finish so the caller receives the transaction, possibly null,
        // under EXTRA_TRANSACTION.
        requireActivity().setResult(
            Activity.RESULT_OK, Intent().putExtra(
                "EXTRA_TRANSACTION",
                result.transaction
            )
        )


        // The transaction is recorded only when both it and its id are non-null.
        result.transaction?.id?.let {
            mPresenter.recordTransaction(it, args.destinationDebitCard.cardNumber)
        }

        requireActivity().finish()
    }

    override fun onTransferError(errorResponse: ErrorResponse?) {

        // baseActivity may be null, in which case the loading indicator is left alone.
        baseActivity?.hideLoading()

        // The sheet shows the error description, or a Persian fallback text when the response or
        // its description is null.
        TransactionResultHelper(requireContext())
            .setTransaction(null)
            .setActivity(requireActivity() as MoneyTransferActivity)
            .setError(errorResponse?.description ?: "خطایی رخ داد")
            .setHideActions(false)
            .setShowStatusRow(false)
            .setShowAuthorizeRow(false)
            .setShowRepeatRow(false)
            .setShowActionRow(true)
            .setShowRepeatRow(false)
            .apply {
                showExpanded()
                // For codes 005 and -1 the three inputs are emptied; for 005, 051 and -1 the sheet
                // stays open and this code does not finish the activity.
                if (errorResponse?.code == "005" || errorResponse?.code == "-1") {
                    binding.edtCVV2.setText("")
                    binding.edtExpiry.setText("")
                    binding.edtPass.setText("")
                }

                if (errorResponse?.code == "005" || errorResponse?.code == "051" || errorResponse?.code == "-1") {

                } else {
                    // For any other code, including a null response, the dialog is dismissed and
                    // the activity finished after 1500 ms, posted through the CVV2 view.
                    binding.edtCVV2.postDelayed(
                        {
                            this.dismissAndFinish(this)
                        },
                        1500
                    )
                }
            }

    }

    /**
     * Dismisses the given helper's dialog, then finishes the activity reached through the activity
     * property when it is non-null.
     */
    private fun TransactionResultHelper.dismissAndFinish(helper: TransactionResultHelper) {
        helper.dismissDialog()
        activity?.finish()
    }

    /**
     * Here a resent code only starts the shared resend countdown.
     */
    override fun onCodeResent() {
        (requireActivity().application as Base).startTimer()
    }

    /**
     * Starts a delayed transition on the root so that the message appearing is animated.
     */
    override fun showMessage(message: String) {
        TransitionManager.beginDelayedTransition(binding.root)
        binding.tvMessage.text = message
        binding.tvMessage.show()
    }

    /**
     * Stores the new identifier and confirms right away with the current field values, using
     * args.identifier if the returned identifier is null.
     */
    override fun onTransferInitiated(moneyTransferInitiateResponseData: MoneyTransferResponse.MoneyTransferData) {

        this.identifier = moneyTransferInitiateResponseData.identifier
        val request = TransactionConfirmRequest(
            args.sourceDebitCard.cardNumber,
            binding.edtPass.text.toString(),
            binding.edtCVV2.text.toString(),
            binding.edtExpiry.text,
            args.destinationDebitCard.cardNumber
        )
        clearForm()
        mPresenter.confirmTransfer(identifier ?: args.identifier, request)
    }

    /**
     * Builds the initiate request; for example, release 13, manufacturer Maker and model M1 give
     * the user agent "Android - Android 13  - Maker - M1", with two spaces before the second dash.
     * An empty description is sent as null.
     */
    fun submitTransfer() {

        hideKeyboard()

        val model: String = Build.MODEL
        val version = Build.VERSION.RELEASE
        val manufacturer = Build.MANUFACTURER

        mPresenter.initiateTransfer(
            MoneyTransferInitiateRequest(
                sourcePan = args.sourceDebitCard.cardNumber,
                destinationPan = args.destinationDebitCard.cardNumber,
                amountRial = args.amount.toString(),
                clientDeviceId = getDeviceId(),
                clientUserAgent = "Android - Android $version  - $manufacturer - $model",
                description = if (args.description.isNullOrEmpty()) null else args.description
            )
        )
    }

    /**
     * Confirm is enabled only when all three fields are non-empty; for example, CVV2 and password
     * filled but expiry empty keeps it disabled.
     */
    private fun updateSubmitButton() {
        val hasFields = !binding.edtCVV2.text.isNullOrEmpty()
                && !binding.edtPass.text.isNullOrEmpty()
                && !binding.edtExpiry.text.isNullOrEmpty()
        binding.btnConfirm.isEnabled = hasFields
    }

    /**
     * Opens the same picker as the CVV2 keyboard action, but without calling clearForm first.
     */
    private fun showExpiryPicker(binding: MoneyTransferFinalizeBinding, view: View) {
        PersianDatePicker.show(
            requireContext(),
            requireActivity().getString(R.string.yearPlaceHolder),
            DatePickerState().year() + 20,
            DatePickerState().year(),
            initialYear = datePicker.year(),
            initialMonth = datePicker.month(),
            initialDay = datePicker.day(),
            showDay = false,
            showToday = false
        ) { date: PickedDate? ->
            date?.let {
                datePicker.setDate(date.toDate())
                binding.edtExpiry.setText(
                    getString(
                        R.string.expiryPlaceHolderValue,
                        date.year.mod(100),
                        date.persianMonth
                    )
                )
                updateSubmitButton()
            }
        }
    }

}
