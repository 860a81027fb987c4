/*
 * Screen contract that adds a way to hide loading to TransactionView.
 */
package app.view.loading

import app.payment.view.TransactionView

interface LoadingView : TransactionView {
    fun hideLoading()
}
