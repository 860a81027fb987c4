/*
 * Presenter contract for money-transfer screens: the payment-transfer contract for a
 * MoneyTransferBaseView plus saving a debit card, loading transfer history and initiating a
 * transfer.
 */
package moneytransfer

import app.flight.payment.PaymentTransferContract
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import transfer.MoneyTransferBaseView
import transfer2.MoneyTransferInitiateRequest

interface MoneyTransferMvpPresenter<V : MoneyTransferBaseView> : PaymentTransferContract<V> {

    fun saveDebitCard(debitCard: DebitCard)
    fun loadTransferHistory()
    fun initiateMoneyTransfer(moneyTransferInitiateRequest: MoneyTransferInitiateRequest)
}
