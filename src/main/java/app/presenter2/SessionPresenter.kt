/*
 * Declares the session check and registration query used with a dashboard view.
 */
package app.presenter2

import app.flight.payment.PaymentTransferContract
import app.landing.DashboardView

interface SessionPresenter<V : DashboardView> : PaymentTransferContract<V> {

    fun checkSession()
    fun isRegistered(): Boolean
}
