/*
 * Presenter contract to load the bank list and start a Parsian payment.
 */
package app.bank.mvp

import app.flight.payment.PaymentTransferContract

interface BankListMvpPresenter<V : BankListMvpView> : PaymentTransferContract<V> {

    fun loadBanks()

    fun payWithParsian()

}
