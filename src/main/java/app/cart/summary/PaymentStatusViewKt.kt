/*
 * Context extension that returns a PaymentStatusViewImp built with this context.
 */
package app.cart.summary

import android.content.Context

fun Context.createPaymentStatusView() : PaymentStatusView {
  return PaymentStatusViewImp(this)
}
