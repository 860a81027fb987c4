package ui.base.viewmodel

import kotlinx.coroutines.flow.SharedFlow

/**
 * What every screen's view model offers: a loading stream, paying for carts, and the screen it
 * reports to.
 */
interface BaseContract<N : AppState> {
    val loadingState: SharedFlow<Boolean>

    fun performCartInvoice(cartIds: ArrayList<String>)

    fun attachNavigator(navigator: N) {}
}
