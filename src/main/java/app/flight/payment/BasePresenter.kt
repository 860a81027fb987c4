/*
 * Base presenter for payment and transfer screens. Each action follows one pattern: check login
 * where needed, show loading on the attached view, send one DataManager request (worked on io,
 * observed on ui), and pass the response through a BaseApiObserver to a view callback. The
 * nullable view and compositeDisposable are the shared state. Result callbacks read getMvpView()
 * again when they run, so a view that has been detached drops the UI update. Some actions chain:
 * the blind card-to-card start feeds verifyDebitCardPayment, handleRequest(BillPaymentRequest)
 * runs submitRequest, and clearForm feeds showResult, which may call dismiss.
 */
package app.flight.payment

import androidx.lifecycle.MutableLiveData
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.BillInfoPaymentRequest
import app.bill.request.BillPaymentRequest
import requests.AmountRequest
import app.data.DataManager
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
import user.ShortcutsResponse
import phone.PhoneNumber
import account.UserProfile
import app.util.BlowfishCipher
import app.util.Logger
import app.util.SchedulerProvider
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import javax.crypto.Cipher

/**
 * V is itself a nullable type, and view adds a further ?, so the presenter works with no screen
 * until attachView runs. Every request method shares the three constructor values. Once
 * compositeDisposable has been disposed, RxJava's CompositeDisposable disposes any Disposable
 * added later at once, so the results of later requests never arrive.
 */
abstract class BasePresenter<V : TransactionView?>(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: io.reactivex.disposables.CompositeDisposable
) :
    PaymentTransferContract<V> {

    /**
     * JvmName renames the generated Java getter to viewOrNull. Without it, that getter would clash
     * with the explicit getView() below, which has the same JVM signature.
     */
    @get:JvmName("viewOrNull")
    protected var view: V? = null

    /**
     * Public read of the protected view. It gives the same value as getMvpView unless a subclass
     * overrides that method.
     */
    fun getView(): V? = view

    /**
     * Cache behind getBillInfo. It is filled on the first read that finds cached general profits.
     * The setter is public, so outside code can also set or clear it.
     */
    var profit: GeneralProfitsResponse.Data.GeneralProfits? = null

    /**
     * Replaces any view already attached. Nothing is disposed or reset, so requests already in
     * flight will deliver to the new view.
     */
    override fun attachView(view: V) {
        this.view = view
    }

    open fun getMvpView(): V? {
        return view
    }

    /**
     * True from attachView until showError sets view to null. The card-to-card callback checks it
     * before it starts its second request.
     */
    fun isViewAttached(): Boolean {
        return view != null
    }

    /**
     * Only clears the loading flag held by dataManager. The request callbacks call the view's own
     * hideProgress instead.
     */
    override fun hideProgress() {
        dataManager.setLoading(false)
    }

    /**
     * Despite the name, this detaches the view and then calls dispose() on compositeDisposable. Pending
     * callbacks that still run see a null view and skip their UI work.
     */
    override fun showError() {
        Logger.logDebug("BasePresenter , onDetach ")
        view = null
        // After this call the presenter cannot complete another request, because each later
        // compositeDisposable.add disposes the new subscription straight away.
        compositeDisposable.dispose()
    }

    /**
     * Requests a download link for the transaction's id, sending an empty string when the id is
     * null. A null response reaches showTransactionLink unchanged, together with the original
     * transaction.
     */
    override fun onGenerateTicketDownLoadLinkClick(transaction: Transaction) {
        Logger.logDebug("BasePresenter onGenerateTicketDownLoadLinkClick")
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.getTicketDownloadLink(transaction.getId() ?: "")
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(
                    object : BaseApiObserver<LinkResponse>(getMvpView()) {
                        override fun handleResult(response: LinkResponse?) {
                            getMvpView()?.hideProgress()
                            getMvpView()?.showTransactionLink(transaction, response)
                        }
                    }
                )
        )
    }

    /**
     * The login gate comes first: a logged-out user gets the login dialog and no request is sent.
     * After that, a null request is ignored silently.
     */
    override fun handleRequest(request: AddCreditRequest?) {

        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        Logger.logDebug("BasePresenter performAddCreditTransaction")
        if (request != null) {
            getMvpView()?.showLoading()
            // The amount is sent as its toString(), so an amount of 50000 goes out as "50000".
            // Threading comes from schedulerProvider.applySchedulers() rather than the explicit
            // io/ui pair used in most other methods.
            compositeDisposable.add(
                dataManager.addCredit(request.getAmount().toString())
                    .compose(schedulerProvider.applySchedulers()).subscribeWith(
                        object : BaseApiObserver<PaymentUrlResponse>(getMvpView(), true, true) {
                            override fun handleResult(response: PaymentUrlResponse?) {
                                getMvpView()?.hideProgress()
                                getMvpView()?.showPaymentPage(
                                    request,
                                    response,
                                    dataManager.getSettings()
                                )
                            }
                        }
                    )
            )
        }
    }

    /**
     * Deletes the number on the server. The response carries the remaining favourites, and they
     * replace the list on the cached profile. There is no login check here.
     */
    override fun deletePhoneNumber(userPhoneNumber: PhoneNumber, index: Int) {
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.deleteFavoriteNumber(userPhoneNumber.number)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(
                    object : BaseApiObserver<FavoriteNumbersResponse>(getMvpView()) {
                        override fun handleResult(response: FavoriteNumbersResponse?) {
                            getMvpView()?.hideProgress()
                            // A null or unsuccessful response only hides progress: the cache and
                            // the list on screen are left unchanged.
                            if (response != null && response.success) {
                                getMvpView()?.showToast(Base.get().getString(R.string.favorite_number_delete))
                                val profile = dataManager.getUser()
                                if (profile != null)
                                    // When data or numbers is null, the cached favourites become
                                    // null rather than staying as they were.
                                    profile.favoriteNumbers = response.data?.numbers
                                dataManager.setUser(profile)
                                // The index is passed back so the view can act on the row the
                                // caller picked.
                                getMvpView()?.showPhoneNumberAt(userPhoneNumber, index)
                            }
                        }
                    }
                )
        )
    }

    /**
     * Empty here. An override in a subclass is also what onTransactionResult reaches, because
     * override members stay open.
     */
    override fun reset() {

    }

    /**
     * Despite its name, this loads the transaction for the identifier and shows the first entry of
     * its list. A null response or list passes null to the view. An empty list makes get(0) throw.
     */
    override fun cancelRequest(identifier: String) {
        getMvpView()?.showLoading()

        compositeDisposable.add(
            dataManager.getTransaction(identifier).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<PaymentResponse>(getMvpView(), true, true) {
                        override fun handleResult(response: PaymentResponse?) {
                            getMvpView()?.hideProgress()
                            getMvpView()?.showTransactionDetails(response?.data?.transactions?.get(0))
                        }
                    }
                )
        )
    }

    /**
     * Same shape as submitTopUp, but it calls the mobile internet endpoint with the request's
     * mapData. A null request is ignored once the login check has passed.
     */
    override fun performInternetTransaction(request: InquiryRequest?) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        Logger.logDebug("BasePresenter performInternetTransaction")
        if (request != null) {
            getMvpView()?.showLoading()
            compositeDisposable.add(
                dataManager.payMobileInternet(request.mapData).compose(schedulerProvider.applySchedulers())
                    .subscribeWith(
                        object : BaseApiObserver<PaymentUrlResponse>(getMvpView(), true, true) {
                            override fun handleResult(response: PaymentUrlResponse?) {
                                getMvpView()?.hideProgress()
                                // The number is stored through addUsedNumber only after a response
                                // arrives. A request with no mobile number skips this and still
                                // shows the payment result.
                                val mobile = request.getMobile()
                                if (mobile != null)
                                    dataManager.addUsedNumber(mobile)
                                getMvpView()?.showPaymentResult(
                                    request,
                                    response,
                                    dataManager.getSettings()
                                )
                            }
                        }
                    )
            )
        }
    }

    /**
     * The view shows the result first, then the cached user is brought up to date. The role event
     * fires only when both the cached profile and the new profile have a role and the two differ.
     * For example, cached "user" and new "agent" give newRoleName=agent and oldRoleName=user. When
     * either side has no role, there is no event.
     */
    override fun showResult(result: PaymentResult?) {
        getMvpView()?.showResult(result)
        result?.let {
            it.userProfile?.let { profile ->
                dataManager.getUser()?.let { cachedProfile ->
                    cachedProfile.role?.let { oldRole ->
                        profile.role?.takeIf { it != oldRole }?.let { newRole ->
                            getMvpView()?.onRoleChanged(
                                newRoleName = newRole,
                                oldRoleName = oldRole
                            )
                        }
                    }
                }
                // Whenever the result carries a profile, that profile replaces the cached user,
                // whether or not the role changed.
                dataManager.setUser(profile)
            }
        }
        // A successful result with no profile while the user is still logged in ends the session
        // through dismiss and then shows the empty state. A null result, which clearForm passes on
        // error or when logged out, never reaches this branch.
        if (result != null && result.success && result.userProfile == null && dataManager.isLoggedIn()) {
            dismiss()
            getMvpView()?.showEmptyState()
        }
    }

    /**
     * A null response, data or markups list skips showMarkups. Progress is hidden in every case.
     */
    override fun showMarkup(markupKey: String) {
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.getMarkupSync(markupKey).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<MarkupResponse>(getMvpView()) {
                        override fun handleResult(response: MarkupResponse?) {
                            getMvpView()?.hideProgress()
                            response?.data?.markups?.let {
                                getMvpView()?.showMarkups(it)
                            }
                        }
                    }
                )
        )
    }

    /**
     * This overload only looks the bill up; paying it is left to payBillWithDetails or
     * payInquiredBill.
     */
    override fun handleRequest(request: BillPaymentRequest) {
        submitRequest(request)
    }

    /**
     * Converts the amount into a credit top-up, so the login gate and null handling of the
     * AddCreditRequest overload apply.
     */
    override fun handleRequest(request: AmountRequest) {
        handleRequest(AddCreditRequest(amount = request.amount))
    }

    /**
     * The last path segment of the callback URL becomes the identifier. A path ending in
     * /verify/ABC123 gives ABC123. When there is no segment, the full string is used.
     */
    override fun submitPaymentResult(callbackUrl: String, body: PaymentRequestBody<*>) {
        startRequest(android.net.Uri.parse(callbackUrl).lastPathSegment ?: callbackUrl, body)
    }

    @Suppress("UNCHECKED_CAST")
    override fun startRequest(identifier: String, body: PaymentRequestBody<*>) {
        // The cast is unchecked, and because generics are erased it cannot fail at this point. The
        // receipt-type dispatch below does the real routing, using the contract's default values
        // for showDetails and isInquiry.
        validateIranKish(identifier, body as PaymentRequestBody<IranKishBase>)
    }

    override fun payBillWithDetails(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?) {
        // Delegates to payInquiredBill, so that method's login gate and view callback apply.
        payInquiredBill(request, billInfo)
    }

    override fun onTransactionResult() {
        // This does nothing unless a subclass overrides reset.
        reset()
    }

    /**
     * Reports through liveData instead of the view: (identifier, true) on success and (identifier,
     * false) on any error. postValue hands the value to the main thread. There is no login check
     * and no loading indicator.
     */
    override fun removeTransaction(identifier: String, liveData: MutableLiveData<Pair<String, Boolean>>) {
        compositeDisposable.add(
            dataManager.cancelTransaction(identifier).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribe({ liveData.postValue(Pair(identifier, true)) },
                    { liveData.postValue(Pair(identifier, false)) })
        )
    }

    // The endpoint is chosen by the type of the payload's request data
    override fun <T : IranKishBase> validateIranKish(
        identifier: String,
        body: PaymentRequestBody<T>,
        showDetails: Boolean,
        isInquiry: Boolean
    ) {
        // Each branch casts body to the request type it matched and calls its own DataManager
        // endpoint. No branch calls showLoading; each callback only hides progress. When
        // showDetails is false, a success only hides progress. An extra of any other type matches
        // no branch, so nothing is sent.
        when (body.receipt?.extra) {
            is IranKishPinRequest -> {
                compositeDisposable.add(
                    dataManager
                        .validateIrankishPaymentA(identifier, body as PaymentRequestBody<IranKishPinRequest>)
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                        .subscribeWith(
                            object : BaseApiObserver<PaymentResponse>(getMvpView(), isSilent = false) {
                                override fun handleResult(response: PaymentResponse?) {
                                    getMvpView()?.hideProgress()
                                    response?.data?.transactions?.let { transactions ->
                                        if (showDetails) {
                                            // A null transaction list skips the details screen. An
                                            // empty list makes transactions[0] throw.
                                            getMvpView()?.showTransactionDetails(transaction = transactions[0])
                                        }
                                    }
                                }
                            }
                        )
                )
            }
            is IranKishOtpRequest -> {
                compositeDisposable.add(
                    dataManager
                        .validateIrankishPaymentB(identifier, body as PaymentRequestBody<IranKishOtpRequest>)
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                        .subscribeWith(
                            object : BaseApiObserver<PaymentResponse>(getMvpView(), isSilent = false) {
                                override fun handleResult(response: PaymentResponse?) {
                                    getMvpView()?.hideProgress()
                                    response?.data?.transactions?.let { transactions ->
                                        if (showDetails) {
                                            getMvpView()?.showTransactionDetails(transaction = transactions[0])
                                        }
                                    }
                                }
                            }
                        )
                )
            }
            is IranKishTokenRequest -> {
                compositeDisposable.add(
                    dataManager
                        .validateIrankishPaymentC(identifier, body as PaymentRequestBody<IranKishTokenRequest>)
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                        .subscribeWith(
                            object : BaseApiObserver<PaymentResponse>(getMvpView(), isSilent = false) {
                                override fun handleResult(response: PaymentResponse?) {
                                    getMvpView()?.hideProgress()
                                    response?.data?.transactions?.let { transactions ->
                                        if (showDetails) {
                                            getMvpView()?.showTransactionDetails(transaction = transactions[0])
                                        }
                                    }
                                }
                            }
                        )
                )
            }
            is IranKishCardRequest -> {
                // Card requests use one of two endpoints: the inquiry call when isInquiry is true,
                // otherwise the D validation.
                if (isInquiry) {
                    compositeDisposable.add(
                        dataManager
                            .inquireIrankishPayment(identifier, body as PaymentRequestBody<IranKishCardRequest>)
                            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                            .subscribeWith(
                                object : BaseApiObserver<PaymentResponse>(getMvpView(), isSilent = false) {
                                    override fun handleResult(response: PaymentResponse?) {
                                        getMvpView()?.hideProgress()
                                        response?.data?.transactions?.let { transactions ->
                                            if (showDetails) {
                                                getMvpView()?.showTransactionDetails(transaction = transactions[0])
                                            }
                                        }
                                    }
                                }
                            )
                    )
                } else {
                    compositeDisposable.add(
                        dataManager
                            .validateIrankishPaymentD(identifier, body as PaymentRequestBody<IranKishCardRequest>)
                            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                            .subscribeWith(
                                object : BaseApiObserver<PaymentResponse>(getMvpView(), isSilent = false) {
                                    override fun handleResult(response: PaymentResponse?) {
                                        getMvpView()?.hideProgress()
                                        response?.data?.transactions?.let { transactions ->
                                            if (showDetails) {
                                                getMvpView()?.showTransactionDetails(transaction = transactions[0])
                                            }
                                        }
                                    }
                                }
                            )
                    )
                }
            }
            // When there is no receipt, or the receipt has no extra, the safe call gives null and
            // this branch uses the same endpoint as the PIN branch.
            null -> {
                compositeDisposable.add(
                    dataManager
                        .validateIrankishPaymentA(identifier, body as PaymentRequestBody<IranKishPinRequest>)
                        .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                        .subscribeWith(
                            object : BaseApiObserver<PaymentResponse>(getMvpView(), isSilent = false) {
                                override fun handleResult(response: PaymentResponse?) {
                                    getMvpView()?.hideProgress()
                                    response?.data?.transactions?.let { transactions ->
                                        if (showDetails) {
                                            getMvpView()?.showTransactionDetails(transaction = transactions[0])
                                        }
                                    }
                                }
                            }
                        )
                )
            }
        }
    }

    /**
     * Returns the profile cached in dataManager without a network call.
     */
    override fun getState(): UserProfile? {
        return dataManager.getUser()
    }

    /**
     * Calls cancelTransaction on the server. Unlike removeTransaction, it reports only success. It
     * sets liveData.value directly, which LiveData allows only on the main thread; observeOn(ui)
     * ensures that.
     */
    override fun observeResult(identifier: String, liveData: MutableLiveData<Pair<String, Boolean>>) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog()
            return
        }

        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.cancelTransaction(identifier).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<CartInfo>(getMvpView()) {
                        override fun handleResult(response: CartInfo?) {
                            // A null response shows the default error string and leaves liveData
                            // untouched. Failures go to BaseApiObserver.
                            if (response != null) {
                                getMvpView()?.showMessage(response.info ?: "")
                                liveData.value = identifier to true
                            } else {
                                getMvpView()?.showMessageRes(R.string.error_default)
                            }
                        }
                    }
                )
        )
    }

    /**
     * deviceId is sent as merchantId (an empty string when null) and bank is sent as the gateway
     * type. There is no login check.
     */
    override fun registerDevice(deviceId: String?, bank: String?) {
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager
                .initIrankishMoneyTransfer(IranKishInitBody(merchantId = deviceId ?: "", gateWayType = bank))
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<IranKishInitResponse>(getMvpView()) {
                        override fun handleResult(response: IranKishInitResponse?) {
                            response?.let {
                                val token = it.data?.token
                                if (token != null) {
                                    // The token is decrypted with BlowfishCipher in DECRYPT_MODE.
                                    // The view gets the identifier payment screen only when the
                                    // decrypted token, merchantId and refId are all non-null;
                                    // otherwise nothing is shown.
                                    BlowfishCipher.crypt(
                                        Cipher.DECRYPT_MODE,
                                        token
                                    )?.let { decryptToken ->
                                        it.data?.merchantId?.let { merchantIdentifier ->
                                            it.data?.refId?.let { refId ->
                                                getMvpView()?.showInvoiceIdentifierPayment(
                                                    apiKey = merchantIdentifier,
                                                    invoiceNumber = decryptToken,
                                                    identifier = refId,
                                                    info = it.info ?: ""
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                )
        )
    }

    /**
     * Books the flight, then opens payment with the returned URL response and the flightInfo
     * passed in. A null request is ignored once the login check has passed.
     */
    override fun showFlightBooking(request: FlightRequest?, flightInfo: FlightInfo) {
        Logger.logDebug("BasePresenter performFlightTransaction")
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        if (request != null) {
            // When no view is attached, this only logs. The request is still sent, and the
            // null-safe calls then drop its results.
            if (getMvpView() == null) {
                Logger.logDebug("BasePresenter, getView is null")
            }
            getMvpView()?.showLoading()
            compositeDisposable.add(
                dataManager.bookFlight(request).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribeWith(
                        object : BaseApiObserver<PaymentUrlResponse>(getMvpView(), true, true) {
                            override fun handleResult(response: PaymentUrlResponse?) {
                                getMvpView()?.hideProgress()
                                getMvpView()?.showFlightPayment(
                                    request,
                                    flightInfo,
                                    response,
                                    dataManager.getSettings()
                                )
                            }
                        }
                    )
            )
        }
    }

    /**
     * Fetches a MehreDana PDF link. The identifier is passed as url, and pdfUrl may
     * be null when the response or its data is missing.
     */
    override fun getMehrDanaPdfDownloadLink(identifier: String) {
        Logger.logDebug("BasePresenter getMehrDanaPdfDownloadLink")
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.getMehreDanaPdf(identifier).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<MehreDanaPdfResponse>(getMvpView()) {
                        override fun handleResult(response: MehreDanaPdfResponse?) {
                            getMvpView()?.hideProgress()
                            getMvpView()?.openDocument(identifier = identifier, url = response?.data?.pdfUrl)
                        }
                    }
                )
        )
    }

    override fun isLoading(): Boolean {
        return dataManager.isLoggedIn()
    }

    /**
     * Calls the same payUtilityBill endpoint as payInquiredBill. The two differ only in the view
     * callback and in its extra argument: a paymentDetail here, bill info there.
     */
    override fun payBill(mRequest: BillInfoPaymentRequest, paymentDetail: PaymentDetail?) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        getMvpView()?.showLoading()

        compositeDisposable.add(
            dataManager.payUtilityBill(
                mRequest.mapData
            )
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<PaymentUrlResponse>(getMvpView()) {
                    override fun handleResult(response: PaymentUrlResponse?) {
                        getMvpView()?.hideProgress()
                        getMvpView()?.showBillSummaryPayment(
                            mRequest,
                            paymentDetail,
                            response,
                            dataManager.getSettings()
                        )
                    }
                })
        )
    }

    /**
     * Reached directly or through payBillWithDetails. The bill info is passed on unchanged to
     * showBillPayment together with the URL response and the settings.
     */
    override fun payInquiredBill(mRequest: BillPaymentRequest, info: BillResponse.BillInfo?) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.payUtilityBill(mRequest.mapData)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseApiObserver<PaymentUrlResponse>(getMvpView()) {
                    override fun handleResult(response: PaymentUrlResponse?) {
                        getMvpView()?.hideProgress()
                        getMvpView()?.showBillPayment(mRequest, info, response, dataManager.getSettings())
                    }
                })
        )
    }

    /**
     * Looks the bill up by billId and paymentId, sending empty strings for nulls. A failed lookup
     * or a response without data gives billInfo null. There is no login check.
     */
    override fun submitRequest(request: BillPaymentRequest) {
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.getBillByPayment(request.billId ?: "", request.paymentId ?: "")
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<BillResponse>(getMvpView()) {
                        override fun handleResult(response: BillResponse?) {
                            getMvpView()?.hideProgress()
                            getMvpView()?.showBillDetails(
                                request = request,
                                billInfo = response?.data?.info
                            )
                        }
                    }
                )
        )
    }

    /**
     * Acts only on two transfer types; any other type does nothing and shows no loading.
     */
    override fun checkout(request: TransferRequest) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        if (request.getType() == TransferRequest.Type.WITHDRAWALINCOME) {
            Logger.logDebug("BasePresenter performWithdrawalTransaction")
            (request.iban ?: request.getCard()?.cardNumber)?.let {
                getMvpView()?.showLoading()
                compositeDisposable.add(
                    dataManager.requestCreditWithdrawal(
                        iban = it,
                        amountRial = request.getAmount().toString()
                    )
                        .compose(schedulerProvider.applySchedulers())
                        .subscribeWith(
                            object : BaseApiObserver<CreditWithdrawalResponse>(getMvpView(), false, true) {
                                override fun handleResult(response: CreditWithdrawalResponse?) {
                                    getMvpView()?.hideProgress()
                                    getMvpView()?.showTransferResult(request, response)
                                }
                            }
                        )
                )
            }
        } else if (request.getType() == TransferRequest.Type.PROFITTOCREDIT) {
            // Profit-to-credit sends no iban and uses type "wallet". It ends in
            // showTransferReceipt, not showTransferResult.
            getMvpView()?.showLoading()
            compositeDisposable.add(
                dataManager.requestCreditWithdrawal(
                    amountRial = request.getAmount().toString(), type = "wallet"
                )
                    .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribeWith(
                        object : BaseApiObserver<CreditWithdrawalResponse>(getMvpView(), false, true) {
                            override fun handleResult(response: CreditWithdrawalResponse?) {
                                getMvpView()?.hideProgress()
                                getMvpView()?.showTransferReceipt(request, response)
                            }
                        }
                    )
            )
        }
    }

    /**
     * Adds the transaction as a shortcut by its id, sending an empty string for a null id. A null
     * transaction is ignored once the login check has passed.
     */
    override fun saveTransaction(transaction: Transaction?) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        transaction?.let {
            getMvpView()?.showLoading()
            compositeDisposable.add(
                dataManager
                    .addShortcut(transaction.getId() ?: "")
                    .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(
                        object : BaseApiObserver<ShortcutsResponse>(getMvpView()) {
                            override fun handleResult(response: ShortcutsResponse?) {
                                // The only thing done on a response is clearing the inputs. The
                                // ShortcutsResponse content is not read.
                                getMvpView()?.clearInputs()
                            }
                        }
                    )
            )
        }
    }

    /**
     * The amount (toman) and the charity come from the request. A null request does nothing after
     * the login check.
     */
    override fun showConfirmation(request: InvoiceRequest?) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        request?.let {
            getMvpView()?.showLoading()
            // The amount is sent as its toString(). The request, the URL response and the settings
            // then go to showPaymentRequest.
            compositeDisposable.add(
                dataManager
                    .donateToCharity(request.amount.toString(), request.charityId)
                    .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribeWith(
                        object : BaseApiObserver<PaymentUrlResponse>(getMvpView()) {
                            override fun handleResult(response: PaymentUrlResponse?) {
                                getMvpView()?.hideProgress()
                                getMvpView()?.showPaymentRequest(
                                    request,
                                    response,
                                    dataManager.getSettings()
                                )
                            }
                        }
                    )
            )
        }
    }

    override fun startPaymentGateway(mUrlResponse: PaymentUrlResponse?, mMplTokenResponse: MplTokenResponse?) {
        Logger.logDebug("BasePresenter , onVerifyPayment")
        getMvpView()?.showLoading()
        // Both tokens must be present. The !! operators throw NullPointerException before any
        // request is sent when either the URL response token or the MPL token is missing.
        compositeDisposable.add(
            dataManager.validateParsianPayment(
                identifier = mUrlResponse?.data?.token!!,
                token = mMplTokenResponse?.data?.token!!
            )
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<PaymentResponse>(getMvpView(), true, true) {
                        override fun handleResult(response: PaymentResponse?) {
                            getMvpView()?.showTransactionDetails(
                                transaction = response?.data?.transactions?.get(0)
                            )
                        }
                    }
                )
        )
    }

    /**
     * Read from dataManager on every call; nothing is cached in the presenter.
     */
    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> {
        return dataManager.getSavedDestinationCards()
    }

    /**
     * Lazy cache. It returns profit when set. Otherwise it reads dataManager's cached general
     * profits and, when they exist, stores them in profit so later calls skip the lookup. When the
     * cache is empty, profit stays null and the next call tries again.
     */
    override fun getBillInfo(): GeneralProfitsResponse.Data.GeneralProfits? {
        Logger.logDebug("profit -> $profit")
        return profit ?: run {
            val cachedGeneralProfits = dataManager.getCachedGeneralProfits()
            if (cachedGeneralProfits != null) {
                Logger.logDebug("profit -> $cachedGeneralProfits")
                profit = cachedGeneralProfits
                cachedGeneralProfits
            } else {
                null
            }
        }
    }

    /**
     * When logged in, this refreshes the user and sends the outcome into showResult. A logged-out
     * user goes straight to showResult(null).
     */
    override fun clearForm() {
        if (dataManager.isLoggedIn()) {
            compositeDisposable.add(
                dataManager
                    .fetchUserInfo().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                    .subscribeWith(
                        object : BaseApiObserver<PaymentResult>(getMvpView(), isSilent = false) {
                            override fun handleResult(response: PaymentResult?) {
                                showResult(response)
                            }

                            // Calls the base error handling first. showResult(null) then clears
                            // the result screen.
                            override fun onError(t: Throwable) {
                                super.onError(t)
                                showResult(result = null)
                            }
                        }
                    )
            )
        } else {
            showResult(result = null)
        }
    }

    /**
     * Clears the session, then the cache, then the pending-transaction flag, and finally tells the
     * view to show an empty result. showResult calls it for a successful result that has no
     * profile.
     */
    override fun dismiss() {
        dataManager.clearSession()
        dataManager.clearCache()
        dataManager.setTransactionPending(pending = false)
        getMvpView()?.showResult(result = null)
    }

    /**
     * Pays with wallet credit, using the URL response token as key. The !! throws before any
     * request is sent when the response, its data or the token is null.
     */
    override fun openPaymentUrl(mUrlResponse: PaymentUrlResponse?) {
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.payWithCredit(key = mUrlResponse?.data?.token!!)
                .compose(schedulerProvider.applySchedulers()).subscribeWith(
                    object : BaseApiObserver<PaymentResponse>(getMvpView(), true, true) {
                        override fun handleResult(response: PaymentResponse?) {
                            getMvpView()?.hideProgress()
                            getMvpView()?.showTransactionDetails(
                                transaction = response?.data?.transactions?.get(0)
                            )
                        }
                    }
                )
        )
    }

    override fun openGateway(mUrlResponse: PaymentUrlResponse?, deviceId: String?) {
        Logger.logDebug("BasePresenter onInAppClick")
        getMvpView()?.showLoading()
        // The gateway is read here but not used
        mUrlResponse?.data?.gateway
        // The safe call also covers a null response. With no token, the loading shown just above
        // is hidden again and nothing is sent.
        if (mUrlResponse?.data?.token == null) getMvpView()?.hideProgress()
        if (mUrlResponse != null) {
            val token = mUrlResponse.data?.token
            if (token != null) {
                // A token with isInApp true starts the in-app flow and opens the invoice payment.
                // Any other value of isInApp fetches an MPL token for showMplToken.
                if (mUrlResponse.data?.isInApp == true) {
                    compositeDisposable.add(
                        dataManager
                            .initIrankishPayment(identifier = token, body = IranKishInitBody(merchantId = deviceId ?: ""))
                            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(
                                object : BaseApiObserver<IranKishInitResponse>(getMvpView()) {
                                    override fun handleResult(response: IranKishInitResponse?) {
                                        getMvpView()?.hideProgress()
                                        if (response != null) {
                                            response.data?.let {
                                                val encryptedToken = it.token
                                                if (encryptedToken != null) {
                                                    // decryptToken may be null and is passed as
                                                    // invoiceNumber unchanged. registerDevice, by
                                                    // contrast, requires a non-null value before it
                                                    // shows anything.
                                                    val decryptToken = BlowfishCipher.crypt(
                                                        Cipher.DECRYPT_MODE,
                                                        encryptedToken
                                                    )
                                                    val merchantIdentifier = it.merchantId
                                                    if (merchantIdentifier != null) {
                                                        getMvpView()?.showInvoicePayment(
                                                            apiKey = merchantIdentifier,
                                                            invoiceNumber = decryptToken,
                                                            info = response.info ?: ""
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            )
                    )
                } else {
                    compositeDisposable.add(
                        dataManager
                            .initParsianPayment(mUrlResponse.data?.token!!)
                            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(
                                object : BaseApiObserver<MplTokenResponse>(getMvpView()) {
                                    override fun handleResult(response: MplTokenResponse?) {
                                        getMvpView()?.hideProgress()
                                        getMvpView()?.showMplToken(response)
                                    }
                                }
                            )
                    )
                }
            }
        }
    }

    /**
     * Same flow as performInternetTransaction, using the top-up endpoint. The mobile number is saved only
     * after a response.
     */
    override fun submitTopUp(request: MobileTopUpTransactionRequest?) {
        Logger.logDebug("BasePresenter perform Topup Transaction")
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog(true)
            return
        }

        if (request != null) {
            if (getMvpView() == null) {
                Logger.logDebug("BasePresenter, getView is null")
            }
            getMvpView()?.showLoading()
            compositeDisposable.add(
                dataManager.mobileTopup(request.mapData).compose(schedulerProvider.applySchedulers())
                    .subscribeWith(
                        object : BaseApiObserver<PaymentUrlResponse>(getMvpView(), true, true) {
                            override fun handleResult(response: PaymentUrlResponse?) {
                                getMvpView()?.hideProgress()
                                val mobile = request.getMobile()
                                if (mobile != null)
                                    dataManager.addUsedNumber(mobile)
                                getMvpView()?.showMobileTopUpPayment(
                                    request,
                                    response,
                                    dataManager.getSettings()
                                )
                            }
                        }
                    )
            )
        }
    }

    /**
     * First step of a two-step flow. It starts a blind card-to-card transfer and, on success,
     * hands the URL response to verifyDebitCardPayment. Loading stays visible across both calls.
     */
    override fun initMplParsianMoneyTransfer(
        originCard: DebitCard?, destinationCard: DebitCard?, referenceNumber: String?
    ) {
        if (!dataManager.isLoggedIn()) {
            getMvpView()?.showMustLoginDialog()
            return
        }
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.startBlindCardToCardTransfer().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribeWith(
                object : BaseApiObserver<PaymentUrlResponse>(getMvpView(), isSilent = false) {
                    override fun handleResult(response: PaymentUrlResponse?) {
                        // If the view was detached while the first call ran, the chain stops here
                        // and the second request is never sent.
                        if (!isViewAttached()) return
                        if (response != null && response.isSuccess) {
                            verifyDebitCardPayment(response, originCard, destinationCard, referenceNumber)
                        } else {
                            getMvpView()?.hideProgress()
                            getMvpView()?.showError(
                                Base.get().getString(R.string.api_default_error),
                                ""
                            )
                        }
                    }
                }
            )
        )
    }

    /**
     * Second step of the card-to-card flow. It requests an MPL token using the first step's token.
     * The view then gets both responses and both cards in one openMplActivity call.
     */
    private fun verifyDebitCardPayment(
        urlResponse: PaymentUrlResponse,
        card: DebitCard?,
        dest: DebitCard?,
        referenceNumber: String?
    ) {
        // The !! throws NullPointerException when the first response has no data or token. This
        // step hides the progress shown by the first.
        compositeDisposable.add(
            dataManager
                .initParsianPayment(
                    urlResponse.data?.token!!
                )
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
                .subscribeWith(
                    object : BaseApiObserver<MplTokenResponse>(getMvpView(), isSilent = false) {
                        override fun handleResult(response: MplTokenResponse?) {
                            getMvpView()?.hideProgress()
                            getMvpView()?.openMplActivity(
                                mplTokenResponse = response,
                                paymentUrlResponse = urlResponse,
                                sourceCard = card,
                                destinationCard = dest,
                                amount = referenceNumber
                            )
                        }
                    }
                )
        )
    }

    companion object
}
