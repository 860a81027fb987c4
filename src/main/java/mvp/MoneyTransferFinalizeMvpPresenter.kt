package mvp

import app.flight.payment.PaymentTransferContract
import transfer2.MoneyTransferInitiateRequest
import transfer2.TransactionConfirmRequest

/** Presenter of the card-to-card transfer's finalize step: the base contract for view [V]. */
interface MoneyTransferFinalizeMvpPresenter<V> : PaymentTransferContract<V> {

    /** Starts a card-to-card transfer; the view gets onTransferInitiated with its identifier. */
    fun initiateTransfer(request: MoneyTransferInitiateRequest)

    /** Confirms the transfer [identifier] with the card's CVV2, expiry and password. */
    fun confirmTransfer(identifier: String, request: TransactionConfirmRequest)

    /** Asks for a new one-time card password for the transfer [identifier]. */
    fun resendCode(identifier: String, sourceCardNumber: String?, destinationCardNumber: String?)

    /** Keeps the finished transfer [transactionId] and its destination card for later transfers. */
    fun recordTransaction(transactionId: String, destinationCardNumber: String?)
}
