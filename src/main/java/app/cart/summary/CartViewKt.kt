/*
 * Context extension that builds a CartView and returns it as CartViewContract.
 */
package app.cart.summary

import android.content.Context

fun Context.createCartView(onShopNameClick: (String) -> Unit): CartViewContract {
    return CartView(this, onShopNameClick)
}
