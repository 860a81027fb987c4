/*
 * Ui contract for a swipe-refreshable showcase list: callers attach a ShowCaseAdapter, toggle its
 * empty state and reach its SwipeRefreshLayout.
 */
package app.cart.summary

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import donation.ShowCaseAdapter
import splitties.views.dsl.core.Ui

interface ShowCaseListView : Ui {

  fun setEmptyState(isListEmpty: Boolean)

  fun setAdapter(adapter: ShowCaseAdapter)

  val swipeRefreshLayout: SwipeRefreshLayout
}
