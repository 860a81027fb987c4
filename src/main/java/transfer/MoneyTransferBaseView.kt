package transfer

import app.payment.view.TransactionView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import transfer2.MoneyTransferResponse

/**
 * The money transfer screens as MoneyTransferPresenter drives them: the banks that take part,
 * the initiated transfer, and the saved cards to pick from.
 */
interface MoneyTransferBaseView : TransactionView {

    fun showBanks(banks: String)

    fun showTransferResult(data: MoneyTransferResponse.MoneyTransferData)

    fun showDebitCards(cards: ArrayList<DebitCard>)
}
