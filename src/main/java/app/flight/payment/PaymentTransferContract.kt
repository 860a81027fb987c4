package app.flight.payment

import androidx.lifecycle.MutableLiveData
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.BillInfoPaymentRequest
import app.bill.request.BillPaymentRequest
import requests.AmountRequest
import flight.FlightInfo
import flight.FlightRequest
import flight.LinkResponse
import app.irankish.model.IranKishBase
import irankish.IranKishCardRequest
import irankish.IranKishOtpRequest
import irankish.IranKishPinRequest
import irankish.IranKishTokenRequest
import markup.MarkupResponse
import mehredana.MehreDanaPdfResponse
import mpl.MplTokenResponse
import app.network.api.BaseApiObserver
import app.payment.model.AddCreditRequest
import payment.CreditWithdrawalResponse
import app.request.InquiryRequest
import payment.InvoiceRequest
import payment.IranKishInitBody
import payment.IranKishInitResponse
import payment.PaymentRequestBody
import payment.PaymentResponse
import payment.PaymentUrlResponse
import payment.TransferRequest
import app.payment.view.TransactionView
import model.CartInfo
import common.GeneralProfitsResponse
import result.PaymentResult
import app.data.model.ApiResponse
import user.FavoriteNumbersResponse
import phone.PhoneNumber
import account.UserProfile
import app.util.BlowfishCipher
import app.util.Logger
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import javax.crypto.Cipher

/**
 * What every payment-capable presenter offers its screen ([V]); [BasePresenter] implements it and
 * the feature presenter interfaces extend it.
 */
interface PaymentTransferContract<V> {
    fun attachView(view: V)

    fun hideProgress()

    fun showError()

    fun onGenerateTicketDownLoadLinkClick(transaction: Transaction)

    fun handleRequest(request: AddCreditRequest?)

    /** A bill payment request goes through submitRequest. */
    fun handleRequest(request: BillPaymentRequest)

    /** An amount request is an add-credit request of that amount. */
    fun handleRequest(request: AmountRequest)

    fun deletePhoneNumber(userPhoneNumber: PhoneNumber, index: Int)

    fun reset()

    fun cancelRequest(identifier: String)

    fun performInternetTransaction(request: InquiryRequest?)

    fun showResult(result: PaymentResult?)

    fun showMarkup(markupKey: String)

    fun <T : IranKishBase> validateIranKish(identifier: String, body: PaymentRequestBody<T>, showDetails: Boolean = false, isInquiry: Boolean = false)

    /** Reports a gateway outcome to the payment's callback URL (its last path segment names the payment). */
    fun submitPaymentResult(callbackUrl: String, body: PaymentRequestBody<*>)

    /** Reports a gateway outcome for the payment [identifier]. */
    fun startRequest(identifier: String, body: PaymentRequestBody<*>)

    fun payBillWithDetails(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?)

    /** Called once a transaction result is on screen. */
    fun onTransactionResult()

    /** Cancels the transaction [identifier]; the outcome goes to [liveData] as (identifier, removed). */
    fun removeTransaction(identifier: String, liveData: MutableLiveData<Pair<String, Boolean>>)

    fun getState(): UserProfile?

    fun observeResult(identifier: String, liveData: MutableLiveData<Pair<String, Boolean>>)

    fun registerDevice(deviceId: String?, bank: String?)

    fun showFlightBooking(request: FlightRequest?, flightInfo: FlightInfo)

    fun getMehrDanaPdfDownloadLink(identifier: String)

    fun isLoading(): Boolean

    fun payBill(mRequest: BillInfoPaymentRequest, paymentDetail: PaymentDetail?)

    fun payInquiredBill(mRequest: BillPaymentRequest, info: BillResponse.BillInfo?)

    fun submitRequest(request: BillPaymentRequest)

    fun checkout(request: TransferRequest)

    fun saveTransaction(transaction: Transaction?)

    fun showConfirmation(request: InvoiceRequest?)

    fun startPaymentGateway(mUrlResponse: PaymentUrlResponse?, mMplTokenResponse: MplTokenResponse?)

    fun getSavedDestinationCards(): ArrayList<SavedDestinationCard>

    fun getBillInfo(): GeneralProfitsResponse.Data.GeneralProfits?

    fun clearForm()

    fun dismiss()

    fun openPaymentUrl(mUrlResponse: PaymentUrlResponse?)

    fun openGateway(mUrlResponse: PaymentUrlResponse?, deviceId: String?)

    fun submitTopUp(request: MobileTopUpTransactionRequest?)

    fun initMplParsianMoneyTransfer(originCard: DebitCard?, destinationCard: DebitCard?, referenceNumber: String?)

    /** Detaches the view and disposes pending calls (as [showError] does in [BasePresenter]). */
    fun detachView() = showError()

    fun onDetach() = showError()

    fun onDestroy() = showError()

    fun detach() = showError()

    fun onAttach(view: V) = attachView(view)

    fun attach(view: V) = attachView(view)

    /** The same contract under the name some presenter interfaces extend. */
    interface PaymentTransferPresenter<V> : PaymentTransferContract<V>
}
