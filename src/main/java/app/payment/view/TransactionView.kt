/*
 * Declares the callbacks a payment-related screen gives to the code that drives it. These cover
 * opening payment URLs, banking screens, links and documents, and showing messages and toasts from
 * text or a string resource. They also cover loading, done, empty and error states, clearing and
 * validating input, and pages for top-ups, invoices, bills, flights, transfers and transactions.
 * Most payment-page methods take a request together with a nullable PaymentUrlResponse and
 * UpdateSettings. onRequestError is the only member with a default body, and that body does
 * nothing. The companion's start opens the sign-in screen from any Context.
 */
package app.payment.view

import app.payment.model.AddCreditRequest
import android.view.View
import androidx.annotation.StringRes
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.BillInfoPaymentRequest
import app.bill.request.BillPaymentRequest
import app.model.UpdateSettings
import phone.PhoneNumber
import flight.FlightInfo
import flight.FlightRequest
import flight.LinkResponse
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import payment.CreditWithdrawalResponse
import app.request.InquiryRequest
import payment.InvoiceRequest
import payment.PaymentRequest
import payment.PaymentUrlResponse
import payment.TransferRequest
import markup.MarkupResponse
import mpl.MplTokenResponse
import result.PaymentResult

interface TransactionView {

    /**
     * onRoleChanged
     */
    fun onRoleChanged(newRoleName: String, oldRoleName: String)

    /**
     * open redirect url
     */
    fun openPaymentUrl(paymentUrlResponse: PaymentUrlResponse?)

    /**
     * open mpl banking
     */
    fun openMplActivity(
        mplTokenResponse: MplTokenResponse?,
        paymentUrlResponse: PaymentUrlResponse,
        sourceCard: DebitCard? = null,
        destinationCard: DebitCard? = null,
        amount: String? = null
    )

    /**
     * The token response is nullable, so implementers must handle a missing token here, as in
     * openMplActivity.
     */
    fun showMplToken(mplTokenResponse: MplTokenResponse?)

    /**
     * Both the URL and the flag are passed through unchanged; how the flag is honoured is left to
     * the implementer.
     */
    fun openLink(url: String, isInAppBrowser: Boolean)

    fun showPaymentPage(
        request: AddCreditRequest,
        paymentUrlResponse: PaymentUrlResponse?,
        setting: UpdateSettings
    )

    /**
     * showMessage
     */
    fun showMessage(message: String, anchorView: View? = null)

    /**
     * show Toast
     */
    fun showToast(message: String)

    /**
     * show Toast
     */
    fun showToastRes(@StringRes resId: Int)

    /**
     * This overloads the String showToast and takes the same argument as showToastRes, so
     * implementers must provide both resource-id variants.
     */
    fun showToast(@StringRes resId: Int)

    /**
     * Unlike showMessage and showErrorMessage, anchorView has no default here, so callers must
     * pass null explicitly.
     */
    fun showUnanchoredMessage(message: String, anchorView: View?)

    /**
     * showMessageRes
     */
    fun showMessageRes(@StringRes resId: Int)

    /**
     * showMessage
     */
    fun showErrorMessage(message: String, anchorView: View? = null)

    fun showPhoneNumberAt(userPhoneNumber: PhoneNumber, position: Int)

    /**
     * This takes the same arguments as showInvoicePayment plus an identifier.
     */
    fun showInvoiceIdentifierPayment(
        invoiceNumber: String,
        apiKey: String,
        identifier: String,
        info: String
    )

    fun showInvoicePayment(
        invoiceNumber: String,
        apiKey: String,
        info: String
    )

    /**
     * A nullable result lets the page open even when no payment URL came back.
     */
    fun showPaymentRequest(
        request: InvoiceRequest,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    )

    /**
     * showResult
     */
    fun showResult(result: PaymentResult?)

    /**
     * show DoneState
     */
    fun showDone()

    fun showDialogRes(@StringRes resId: Int)

    /**
     * show LoadingState
     */
    fun showLoading()

    /**
     * showError
     */
    fun showError(
        error: String,
        code: String,
    )

    /**
     * onRequestError: a failed call, for screens that react to it beyond the shown error.
     */
    fun onRequestError(error: String, code: String) {}

    /**
     * clearInputs
     */
    fun clearInputs()

    /**
     * validateInput
     */
    fun validateInput(text: String): Boolean

    /**
     * showResult
     */
    fun showPaymentResult(
        request: InquiryRequest,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    )

    /**
     * showResult
     */
    fun showTransferResult(
        request: TransferRequest,
        result: CreditWithdrawalResponse?
    )

    /**
     * showResult
     */
    fun showTransferReceipt(
        request: TransferRequest,
        result: CreditWithdrawalResponse?
    )

    /**
     * billInfo is nullable, so the details page must cope with a request that has no bill data.
     */
    fun showBillDetails(
        request: BillPaymentRequest,
        billInfo: BillResponse.BillInfo?
    )

    /**
     * The transaction is nullable here, while showTransactionLink requires a non-null one.
     */
    fun showTransactionDetails(transaction: Transaction?)

    /**
     * showTransaction link
     */
    fun showTransactionLink(transaction: Transaction, linkResponse: LinkResponse?)

    /**
     * open Document
     */
    fun openDocument(identifier: String, url: String?)

    /**
     * showBillPayment
     */
    fun showBillPayment(
        request: BillPaymentRequest,
        billInfo: BillResponse.BillInfo?,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    )

    /**
     * showBillPayment
     */
    fun showBillSummaryPayment(
        request: BillInfoPaymentRequest,
        billInfo: PaymentDetail?,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    )

    /**
     * show Flight Payment
     */
    fun showFlightPayment(
        request: FlightRequest,
        flightInfo: FlightInfo,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    )

    /**
     * showMobileTopUpPayment
     */
    fun showMobileTopUpPayment(
        request: MobileTopUpTransactionRequest,
        paymentUrlResponse: PaymentUrlResponse?,
        setting: UpdateSettings
    )

    /**
     * show markups
     */
    fun showMarkups(
        markups: ArrayList<MarkupResponse.Markup>?
    )

    /**
     * show MustLogin Dialog
     */
    fun showMustLoginDialog(comebackToThisActivityAfterLogin: Boolean = false)

    /**
     * These members have neither a default body nor a doc comment, and every implementer must
     * define them.
     */
    fun showCardSelection()

    fun hideProgress()
    fun finish()
    fun showEmptyState()

    /**
     * Because it sits in the interface's companion, start is called as
     * TransactionView.start(context) with no screen instance.
     */
    companion object {
        /** Opens the sign-in screen; screens that need a signed-in user send the user there. */
        fun start(context: android.content.Context) {
            // The explicit intent carries no extras, so the sign-in screen is not told which
            // screen sent the user.
            context.startActivity(
                android.content.Intent(context, ir.mimelin.android.ui.auth.self.view.AuthActivity::class.java)
            )
        }
    }
}
