package enterpassword

import app.payment.view.TransactionView

/** Password entry as its presenter ([enterpasswordpresenter.EnterPasswordPresenter]) sees it. */
interface EnterPasswordView : TransactionView {
    /** A reset code was sent to [phone]: open the password reset screen. */
    fun navigateToNextScreen(phone: String)

    /** The user is signed in. */
    fun onAuthFinished()

    /** Empties the password field (after a refused password). */
    fun clearPasswordField()
}
