package app.cart.summary

import android.content.Context

/**
 * Returns a ListScreenView built on this context as a CartListView2.
 */
fun Context.createCartListView() : CartListView2 {
  return ListScreenView(this)
}
