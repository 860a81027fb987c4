/*
 * Shop data source that can be refreshed and exposes three streams: the latest message as a
 * StateFlow, errors through a Channel, and a loading value that callers can also write.
 */
package product.ui

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import app.shop2.ShopDataSource

interface ProductDataSource : ShopDataSource {

    fun refresh()
    fun observeMessages(): StateFlow<String>
    fun observeErrors(): Channel<String>
    fun observeLoading(): MutableStateFlow<Int?>
}
