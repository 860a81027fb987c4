/*
 * Screen contract that adds dashboard loading, progress and error display to TransactionView.
 */
package app.landing

import app.payment.view.TransactionView

interface DashboardView : TransactionView {
    fun loadDashboard()
    fun showProgress()
    fun showError()
}
