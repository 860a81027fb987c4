/*
 * Presenter contract tied to a BillsView, adding a phone-number string call.
 */
package app.bill.phone

import app.flight.payment.PaymentTransferContract

interface PhoneNumberMvpPresenter<V : BillsView> : PaymentTransferContract<V> {

    fun showPhoneNumber(phoneNumber: String)
}
