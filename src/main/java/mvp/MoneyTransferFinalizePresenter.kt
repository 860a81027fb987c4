/*
 * Drives the network calls of a card-to-card transfer's finalize step. Each call runs a
 * DataManager request on the io scheduler and adds it to the shared compositeDisposable. Its
 * result goes to the view through TransferObserver, which also turns HTTP errors other than 401
 * into onTransferError with the parsed ErrorResponse. Initiation sends the encrypted request with
 * the session token. Confirmation and code resend send the session secret and the transfer
 * identifier that the caller passes in.
 */
package mvp

import app.data.DataManager
import app.model.ErrorResponse
import app.network.api.BaseApiObserver
import app.util.AuthSession
import app.util.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import model.BaseModel
import model.CartInfo
import retrofit2.HttpException
import transfer.MoneyTransferView
import transfer2.CardPasswordRequest
import transfer2.MoneyTransferInitiateRequest
import transfer2.MoneyTransferResponse
import transfer2.TransactionConfirmRequest
import transfer2.TransactionConfirmResponse

/** The finalize step of a card-to-card transfer: card password, confirmation, and a fresh initiation on a retry. */
class MoneyTransferFinalizePresenter<V : MoneyTransferView>(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    app.flight.payment.BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MoneyTransferFinalizeMvpPresenter<V> {

    /** A refusal of the server (its code and description) goes to the view's onTransferError. */
    private inner class TransferObserver<T : BaseModel>(val onResult: (T) -> Unit) : BaseApiObserver<T>(getMvpView(), showError = false) {
        /**
         * A null result is dropped: no callback runs and the view gets no update.
         */
        override fun handleResult(t: T?) {
            t?.let(onResult)
        }

        override fun onError(t: Throwable) {
            // Failures that are not HTTP errors, and 401 responses, go to the base observer's own
            // handling. All other HTTP codes are reported to the view below.
            if (t !is HttpException || t.code() == 401) return super.onError(t)
            getMvpView()?.hideProgress()
            // Reading the error body consumes it. If the body is missing or is not valid JSON, the
            // view gets onTransferError(null) and the app does not crash.
            val body = t.response()?.errorBody()?.string()
            getMvpView()?.onTransferError(runCatching { Gson().fromJson(body, ErrorResponse::class.java) }.getOrNull())
        }
    }

    override fun initiateTransfer(request: MoneyTransferInitiateRequest) {
        getMvpView()?.showLoading()
        // Sent as MoneyTransferPresenter sends it: the JSON encrypted with the session's key.
        val data = MoneyTransferInitiateRequest.RequestData(AuthSession.encrypt(Gson().toJson(request)))
        // The token falls back to an empty string when the session has none. The response's data
        // reaches onTransferInitiated only when it is present.
        compositeDisposable.add(
            dataManager.submitTransaction(AuthSession.getToken() ?: "", data).subscribeOn(schedulerProvider.io())
                .subscribeWith(TransferObserver<MoneyTransferResponse> { it.data?.let { d -> getMvpView()?.onTransferInitiated(d) } })
        )
    }

    override fun confirmTransfer(identifier: String, request: TransactionConfirmRequest) {
        getMvpView()?.showLoading()
        // Copies the card fields of the request into the body that confirmTransactionDetails
        // sends.
        val body = TransactionConfirmRequest.RequestData(request.sourceCardNumber, request.password, request.cvv2, request.expireDate, request.destinationCardNumber)
        // The session secret (empty when absent) and the identifier go with the body, and the
        // whole response reaches onTransferResult.
        compositeDisposable.add(
            dataManager.confirmTransactionDetails(AuthSession.getSecret().orEmpty(), identifier, body).subscribeOn(schedulerProvider.io())
                .subscribeWith(TransferObserver<TransactionConfirmResponse> { getMvpView()?.onTransferResult(it) })
        )
    }

    override fun resendCode(identifier: String, sourceCardNumber: String?, destinationCardNumber: String?) {
        // Only the source card number goes in the body. Unlike the other two calls, this one shows
        // no loading.
        compositeDisposable.add(
            dataManager.confirmTransaction(AuthSession.getSecret().orEmpty(), identifier, CardPasswordRequest.RequestData(sourceCardNumber))
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(TransferObserver<CartInfo> {
                    // onCodeResent fires first. Then the server's info text, if there is any, is
                    // shown as a message.
                    getMvpView()?.onCodeResent()
                    it.info?.let { info -> getMvpView()?.showMessage(info) }
                })
        )
    }

    override fun recordTransaction(transactionId: String, destinationCardNumber: String?) {
        // A null destination card stores nothing. Otherwise the card is saved under the
        // transaction id through the data manager, with no subscription.
        destinationCardNumber?.let { dataManager.saveDestinationCard(transactionId, it) }
    }
}
