package app.cart.summary

import android.content.Context

/**
 * Returns a ListScreenView built on this context as a ShowCaseListView.
 */
fun Context.createShowCaseListView() : ShowCaseListView {
  return ListScreenView(this)
}
