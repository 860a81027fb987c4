package app.flight.payment

import androidx.lifecycle.MutableLiveData
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.ActivityHelper
import app.bill.request.BillPaymentRequest
import app.flight.model.FlightInfo
import app.flight.model.FlightRequest
import app.flight.model.LinkResponse
import app.irankish.model.IranKishBase
import app.irankish.model.IranKishCardRequest
import app.irankish.model.IranKishOtpRequest
import app.irankish.model.IranKishPinRequest
import app.irankish.model.IranKishTokenRequest
import app.markup.model.MarkupResponse
import app.mehrdana.model.MehreDanaPdfResponse
import app.mpl.model.MplTokenResponse
import app.network.api.BaseApiObserver
import app.payment.model.AddCreditRequest
import app.payment.model.CreditWithdrawalResponse
import app.payment.model.InquiryRequest
import app.payment.model.InvoiceRequest
import app.payment.model.IranKishInitBody
import app.payment.model.IranKishInitResponse
import app.payment.model.PaymentRequestBody
import app.payment.model.PaymentResponse
import app.payment.model.PaymentUrlResponse
import app.payment.model.TransferRequest
import app.payment.view.TransactionView
import app.profile.model.CartInfo
import app.profile.model.GeneralProfitsResponse
import app.profile.model.PaymentResult
import app.user.model.ApiResponse
import app.user.model.FavoriteNumbersResponse
import app.user.model.PhoneNumber
import app.user.model.UserProfile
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

    fun showTransactionResult(transaction: Transaction)

    fun handleRequest(request: AddCreditRequest?)

    fun deletePhoneNumber(userPhoneNumber: PhoneNumber, index: Int)

    fun reset()

    fun cancelRequest(identifier: String)

    fun handleTransfer(request: InquiryRequest?)

    fun showResult(result: PaymentResult?)

    fun showMarkup(markupKey: String)

    fun <T : IranKishBase> validateIranKish(identifier: String, body: PaymentRequestBody<T>, showDetails: Boolean, isInquiry: Boolean)

    fun getState(): UserProfile?

    fun observeResult(identifier: String, liveData: MutableLiveData<Pair<String, Boolean>>)

    fun registerDevice(deviceId: String?, bank: String?)

    fun showFlightBooking(request: FlightRequest?, flightInfo: FlightInfo)

    fun retryRequest(identifier: String)

    fun isLoading(): Boolean

    fun payBill(mRequest: ActivityHelper, paymentDetail: PaymentDetail?)

    fun payInquiredBill(mRequest: BillPaymentRequest, info: BillResponse.Info?)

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

    fun detach() = showError()

    fun onAttach(view: V) = attachView(view)

    fun attach(view: V) = attachView(view)

    /** The same contract under the name some presenter interfaces extend. */
    interface PaymentTransferPresenter<V> : PaymentTransferContract<V>
}
