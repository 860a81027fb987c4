/*
 * Returns a PriceSummaryView as the ProductHeaderView for this context.
 */
package app.cart.summary

import android.content.Context

fun Context.createProductHeaderView(): ProductHeaderView {
    return PriceSummaryView(this)
}
