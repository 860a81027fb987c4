package app.cart.summary

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import donation.ShowCaseAdapter
import ui.UiComponent

/**
 * List screen contract: empty state, showcase adapter, and pull-to-refresh layout.
 */
interface CartListView2 : UiComponent {

  fun setEmptyState(isListEmpty: Boolean)

  fun setAdapter(adapter: ShowCaseAdapter)

  val swipeRefreshLayout: SwipeRefreshLayout
}
