/*
 * Builds a TransactionItemView as an InfoSheetView, runs init on it, returns it.
 */
package app.cart.summary

import android.content.Context

fun Context.createInfoSheet(init: InfoSheetView.() -> Unit): InfoSheetView {
    val view = TransactionItemView(this).apply {
        init()
    }
    return view
}
