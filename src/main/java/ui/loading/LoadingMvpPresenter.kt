/*
 * Adds a loading-flag setter to a presenter contract for ShopCallback views.
 */
package ui.loading

import app.flight.payment.PaymentTransferContract
import ui.callback.ShopCallback

interface LoadingMvpPresenter<V : ShopCallback>: PaymentTransferContract<V> {
    fun setLoading(isShow: Boolean)
}
