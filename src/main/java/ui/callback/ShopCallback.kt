/*
 * Extends TransactionView with one extra no-argument callback, onShopLoaded.
 */
package ui.callback

import app.payment.view.TransactionView

interface ShopCallback : TransactionView {
    fun onShopLoaded()

}
