package referid

import app.payment.view.TransactionView

/** The sign-up (referrer id) screen as its presenter ([referral2.ReferralMvpPresenter]) sees it. */
interface AuthReferIdView : TransactionView {
    /** A code was sent to [phone]: open the code screen. */
    fun navigateToVerify(phone: String)
}
