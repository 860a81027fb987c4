package app.withdrawal

import app.flight.payment.PaymentTransferContract
import app.withdrawal.view.WithdrawalTermsView

/**
 * Extends PaymentTransferContract with three load calls that its implementation backs with user
 * data.
 */
interface WithdrawalTermsPresenter<V : WithdrawalTermsView> : PaymentTransferContract<V>{
    fun loadTerms()

    fun loadBalance()

    fun loadUser()
}
