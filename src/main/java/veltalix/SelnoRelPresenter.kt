/*
 * Presenter contract for bill inquiries, including one that chooses between lookup types, and for
 * loading help markups by key.
 */
package veltalix

import app.flight.payment.PaymentTransferContract

interface SelnoRelPresenter<V : SelnoRelView> : PaymentTransferContract<V> {

    fun inquireBill(billId: String)

    fun fetchMarkups(key: String)

    fun inquireBillList(billId: String)

    fun inquireBillWithType(billId: String, isGasBillId: Boolean)

}
