package app.ui.base

import app.payment.view.TransactionView

/** The code screen as its presenter ([app.auth.phone.PhoneVerificationPresenter]) sees it. */
interface ContentView : TransactionView {
    /** The code was accepted and the session stored. */
    fun onLoginSuccess()

    /** A new code was sent. */
    fun onCodeResent()
}
