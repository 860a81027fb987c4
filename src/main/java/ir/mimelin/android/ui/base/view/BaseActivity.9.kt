package ir.mimelin.android.ui.base.view

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.bill.request.ActivityHelper
import com.irankish.mpg.core.MPG
import com.irankish.mpg.core.MPGConfig
import com.irankish.mpg.core.domain.callbacks.TransferCallback
import com.irankish.mpg.core.domain.receipt.Receipt
import com.irankish.mpg.core.domain.receipt.Transfer
import app.model.UpdateSettings
import app.payment.view.TransactionView
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import navigation.IntentBuilder
import payment.InvoiceRequest
import payment.PaymentRequestBody
import payment.PaymentUrlResponse
import payment.PurchaseRequest
import app.flight.payment.PaymentTransferContract
import result.PaymentResult
import app.ui.passenger.BottomSheetRowData
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import phone.PhoneNumber
import app.util.Logger
import app.util.formatColoredPriceOptional

/**
 * Shared payment and receipt UI for activities. It holds the last payment request, its response
 * and settings, so the wallet and gateway callbacks can act on them after the sheet closes.
 */
abstract class BaseActivity : Hilt_BaseActivity(),
    PurchaseDetailBottomSheet.PaymentActionListener,
    TransactionDetailsDialog.OnActionListener, TransactionResultHelper.ButtonListener,
    TransactionView {

    @JvmField
    var purchaseResult: PaymentUrlResponse? = null
    @JvmField
    var request: PurchaseRequest? = null
    @JvmField
    var paymentSetting: UpdateSettings? = null
    @JvmField
    var payWithCreditRequested = false
    @JvmField
    var inAppPayingRequested = false

    @JvmField
    var presenter: PaymentTransferContract<*>? = null

    /**
     * Nothing is shown for a null transaction.
     */
    open fun showSuccessReceipt(mTransaction: Transaction?) {
        mTransaction?.let {

            TransactionResultHelper(this)
                .setTransaction(it)
                .attachTo(this)
                .setShowRepeatRow(false)
                .setButtonVisible(true)
                .setHideActions(true)
                .addRow(BottomSheetRowData(title = getString(R.string.payment_type), data = it.title))
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.bill_type),
                        data = it.detail?.source?.number
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.bill_description),
                        data = it.detail?.source?.subject
                    )
                )
                .apply {
                    //add bill identifier to details
                    if (getRequest() is ActivityHelper) {
                        // This row is added only when the current request is an ActivityHelper. It
                        // then sits between the description row and the reference-id row.
                        val topUpRequestHolder =
                            getRequest() as? ActivityHelper
                        addRow(
                            BottomSheetRowData(
                                title = getString(R.string.device_serial_number),
                                data = topUpRequestHolder?.billIdentifier
                            )
                        )
                    }
                }
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_ref_id),
                        data = it.trackingNumber,
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_date),
                        data = it.date,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_state),
                        data = it.status?.title,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_desc),
                        isSpannableTextView = true,
                        spannableStringBuilder = it.description?.formatColoredPriceOptional()
                    )
                )
                .show2()
        }
    }

    open fun showDestinationCardReceipt(mTransaction: Transaction?) {
        // A saved destination card is matched to this transaction by its identifier. Its number
        // takes precedence over the number in the transaction detail.
        val destNumber =
            presenter?.getSavedDestinationCards()?.find { savedDestinationCard ->
                savedDestinationCard.transactionIdentifier == mTransaction?.transactionId
            }?.destinationCardNumber

        mTransaction?.let {
            TransactionResultHelper(this)
                .setTransaction(it)
                .attachTo(this)
                .setButtonVisible(true)
                .hideRepeatRow()
                .setShowRepeatRow(false)
                .addRow(BottomSheetRowData(title = getString(R.string.payment_type), data = it.title))
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_ref_id),
                        data = it.trackingNumber
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.source_bank_name),
                        data = it.detail?.destinationCard?.bankName,
                        dataFont = R.font.rtl_bold_font
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.source_number),
                        data = it.detail?.destinationCard?.cardNumber,
                        leftIcon = DebitCard.bankIconRes(it.detail?.destinationCard?.cardNumber)
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.destination_bank_name),
                        data = it.detail?.destinationCard?.holderName,
                        dataFont = R.font.rtl_bold_font
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.destination_number),
                        data = destNumber ?: it.detail?.destinationCard?.destinationCardNumber,
                        leftIcon = DebitCard.bankIconRes(it.detail?.destinationCard?.destinationCardNumber)
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_date),
                        data = it.date,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_state),
                        data = it.status?.title,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_source_desc),
                        isSpannableTextView = true,
                        spannableStringBuilder = it.description?.formatColoredPriceOptional()
                    )
                )
                .show2()
        }
    }

    /**
     * The flag is set before the URL is opened, so it is already true when the payment returns.
     */
    override fun onPayWithWallet() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onPayWithCreditClick")
        payWithCreditRequested = true
        presenter?.openPaymentUrl(purchaseResult)
    }

    override fun onPaymentCancelled() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onInAppPayingClick")
        // The gateway is opened only when the response carries a paymentKey. Otherwise, including
        // a null purchaseResult, the gateway error toast is shown.
        purchaseResult?.let {
            if (it.details?.paymentKey != null) {
                inAppPayingRequested = true
                presenter?.openGateway(purchaseResult, getDeviceUniqueId())
                return
            }
        }
        showToastRes(R.string.error_gateway)
    }

    open fun showKeyboard(editText: EditText) {
        hideProgress()
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , showKeyboard")
        // Progress is hidden first so the keyboard is not opened under a loading state. The flags
        // argument 1 equals InputMethodManager.HIDE_IMPLICIT_ONLY.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
            ?: Logger.logDebug("InputMethodManager is null")
    }

    /**
     * The bill screen opens only when the source has a non-empty type, so a null transaction does
     * nothing. The billId extra prefers the source phone and falls back to the source number.
     */
    override fun onSaveBill(mTransaction: Transaction?) {
        val intent = Intent(this, AddBillActivity::class.java)
        val type = mTransaction?.detail?.source?.type ?: ""
        val barcode = mTransaction?.detail?.source?.barcode ?: ""
        val billId = mTransaction?.detail?.source?.number ?: ""
        val payId = mTransaction?.detail?.source?.phone ?: ""
        if (type != "") {
            intent.putExtra("type", type)
            intent.putExtra("barcode", barcode)
            if (payId != "") intent.putExtra("billId", payId)
            else intent.putExtra("billId", billId)
            startActivity(intent)
        }
    }

    //open identity verification
    override fun onAuthorize() {
        startActivity(
            IntentBuilder.build(
                this@BaseActivity,
                IdentityVerificationActivity::class.java
            )
        )
    }

    override fun showPaymentRequest(
        request: InvoiceRequest,
        response: PaymentUrlResponse?,
        setting: UpdateSettings,
    ) {
        // These are stored before any branch, because the auto-pay path below reads purchaseResult
        // through onPayWithWallet.
        purchaseResult = response
        this.request = request
        paymentSetting = setting

        // With pay-with-credit on, an in-app and wallet payable response goes straight to wallet
        // payment and skips the sheet. If it is in-app payable but not wallet payable, the dialog
        // is shown and the sheet still opens after it.
        if (setting.isPayWithCredit && response != null) {
            val details = response.details
            if (details != null && details.isInAppPayable) {
                if (details.isWalletPayable) {
                    onPayWithWallet()
                    return
                }
                showDialogRes(R.string.payable_is_false)
            }
        }

        PurchaseDetailBottomSheet(this)
            .setOnButtonClickListener(this)
            .setTitle(getString(R.string.payment))
            .setPaymentResponse(response, presenter?.isLoading ?: false)
            .setPayable(
                response?.details?.isInAppPayable ?: false
            )
            .setCreditInfo(
                response?.details?.isWalletPayable ?: true,
                response?.details?.creditAmount ?: "",
                response?.details?.creditDescription ?: ""
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.payment_for),
                    data = request.donation?.title
                )
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.purchase_description),
                    isSpannableTextView = true,
                    spannableStringBuilder = request.description.formatColoredPriceOptional()
                )
            )
            .show()
    }

    override fun showResult(result: PaymentResult?) {

    }

    /**
     * Unlike the other receipts, this one is built even for a null transaction. Every row then has
     * null data.
     */
    open fun showTransactionDetail2(mTransaction: Transaction?) {
        TransactionResultHelper(this)
            .setTransaction(mTransaction)
            .attachTo(this)
            .addRow(
                BottomSheetRowData(
                    title = getString(R.string.payment_type),
                    data = mTransaction?.title
                )
            )
            .addRow(
                BottomSheetRowData(
                    title = getString(R.string.source_name),
                    data = mTransaction?.detail?.payer?.name,
                )
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.payment_ref_id),
                    data = mTransaction?.trackingNumber,
                    dataFont = R.font.rtl_bold_font)
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.payment_date),
                    data = mTransaction?.date,
                    canSelectData = true)
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.payment_state),
                    data = mTransaction?.status?.title,
                    canSelectData = true)
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.transaction_description),
                    isSpannableTextView = true,
                    spannableStringBuilder = mTransaction?.description?.formatColoredPriceOptional())
            )
            .show2()
    }

    override fun showPhoneNumberAt(userPhoneNumber: PhoneNumber, position: Int) {

    }

    override fun showInvoiceIdentifierPayment(
        invoiceNumber: String,
        apiKey: String,
        identifier: String,
        info: String,
    ) {
        try {
            // The first character of the stored mobile number is replaced with 98, e.g.
            // "09121234567" becomes "989121234567". An exception from here or from MPG setup, such
            // as substring on an empty string, is handled by the catch below.
            val phoneNumber = "98" + presenter?.state?.mobileNumber?.substring(1)
            val config = MPGConfig(this, apiKey, phoneNumber)
            config.logo = R.drawable.ic_notification
            MPG.init(config)
            MPG.newTransfer(this, invoiceNumber, object : TransferCallback {

                // Loading is shown before the cancel is reported, so the request to the current
                // fragment runs behind a progress state.
                override fun onCancel() {
                    showLoading()
                    getCurrentFragment()?.startRequest(
                        identifier,
                        PaymentRequestBody(failureOn = "cancel")
                    )
                }

                // Both inquiry callbacks pass the same flags. Only the outcome string tells them
                // apart.
                override fun onInquiryFailure(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "inquiryFailure",
                        receipt,
                        identifier,
                        isInquiryFailure = false,
                        isInquiryFinish = true
                    )
                }

                override fun onInquirySuccess(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "inquirySuccess",
                        receipt,
                        identifier,
                        isInquiryFailure = false,
                        isInquiryFinish = true
                    )
                }

                override fun onTransferFailure(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "transferFailure",
                        receipt,
                        identifier
                    )
                }

                override fun onTransferSuccess(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "transferSuccess",
                        receipt,
                        identifier,
                        true
                    )
                }

                override fun onComplete(isSeccess: Boolean, receipt: Receipt<Transfer>?) {

                }
            })

        } catch (ex: Exception) {
            // Client init failures are reported against the stored paymentKey, not the invoice
            // identifier. If there is no paymentKey, nothing is sent and only the stack trace is
            // printed.
            purchaseResult?.details?.paymentKey?.let {
                showLoading()
                getCurrentFragment()?.startRequest(
                    it,
                    PaymentRequestBody(failureOn = "failureOnClientInit", errorMessage = ex.message ?: ex.localizedMessage)
                )
            }
            ex.printStackTrace()
        }
    }

    open fun onPaymentClosed() {}

    /**
     * As a fun interface, it can be created from a Kotlin lambda.
     */
    fun interface ActionListener {
        fun onAction()
    }

    companion object
}
