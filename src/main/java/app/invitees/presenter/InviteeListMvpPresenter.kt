package app.invitees.presenter

import app.flight.payment.PaymentTransferContract

/** Presenter of the invitation screen: the user's refer ids, among which the invitation's id is chosen. */
interface InviteeListMvpPresenter<V> : PaymentTransferContract<V> {
    fun loadInvitees()
}
