package product.ui

import fn.f
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import app.shop2.ShopDataSource

/**
 * Adds refresh and three observable streams to ShopDataSource: messages, errors and loading.
 */
interface ProductDataSource : ShopDataSource {

    fun refresh()
    fun observeMessages(): StateFlow<String>
    fun observeErrors(): f<String>
    fun observeLoading(): MutableStateFlow<Int?>
}
