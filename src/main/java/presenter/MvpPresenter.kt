package presenter

import app.flight.payment.PaymentTransferContract
import startup.HandshakeResponse

/**
 * الواجهة الأساسية للـ Presenter
 *
 * @param V نوع الشاشة التي يرتبط بها الـ Presenter.
 */
interface MvpPresenter<V> : PaymentTransferContract<V> {
    /** The latest handshake answer, handed over by the application once it arrives. */
    fun setLatestResult(result: HandshakeResponse?) {}

    /** A gateway screen came back; the pending payment form is done with. */
    fun onResultReceived() = onTransactionResult()

    /** The screen is shown: what the screen reads is loaded (see [BasePresenterImpl.onViewPrepared]); nothing by default. */
    fun onViewPrepared() {}

    /** Loads the transaction with this identifier and shows its details (what cancelRequest does). */
    fun loadTransaction(identifier: String) = cancelRequest(identifier)
}
