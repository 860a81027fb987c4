package app.withdrawal.view

import app.payment.view.TransactionView
import model.CardData

/**
 * View of the withdrawal screen as the terms presenter sees it.
 */
interface WithdrawalTermsView : TransactionView {
    fun showIbans(list: ArrayList<CardData>)

    fun showBalance(currentToman: Int)

    /** The amount the user may withdraw now. */
    fun setAmount(amount: Long)
}
