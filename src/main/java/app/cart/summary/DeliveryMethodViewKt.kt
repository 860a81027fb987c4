/*
 * Context extension that builds a DeliveryMethodViewImp whose button click invokes the given
 * callback.
 */
package app.cart.summary

import android.content.Context

fun Context.createDeliveryMethodView(onDeliveryMethodBtnClickListener: () -> Unit) : DeliveryMethodView {
  return DeliveryMethodViewImp(this, onDeliveryMethodBtnClickListener)
}
