package preregister

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse

/** The pre-register (phone entry) screen as its presenter ([PreRegisterMvpPresenter]) sees it. */
interface PreRegisterView : TransactionView {
    /** The server's answer on a checked number: decides password entry, sign-up or a code. */
    fun handlePreRegisterResponse(response: PreRegisterResponse?, normalizedPhone: String)

    /** The server's answer for a number sent again (the resend button). */
    fun onPreRegisterSubmitted(response: PreRegisterResponse?, phone: String)

    /** A code was sent to [phone]: open the code screen. */
    fun navigateToVerify(phone: String)
}
