package app.ui.info

import app.payment.view.TransactionView

/** A screen that shows the server's info once a code is accepted, and is told when a resend is done. */
interface InfoView : TransactionView {
    fun showInfo(info: String?)

    fun dismiss()
}
