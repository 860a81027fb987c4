/*
 * Presenter contract adding barcode scanning and saved-bill loading to payment transfer.
 */
package app.bills.inquiry

import app.flight.payment.PaymentTransferContract

interface SelnoRelMvpPresenter<V : SelnoRelMvpView> : PaymentTransferContract.PaymentTransferPresenter<V> {
    fun scanBarcode(barcode: String)
    fun loadSavedBills()
}
