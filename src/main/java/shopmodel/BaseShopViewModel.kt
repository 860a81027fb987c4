package shopmodel

import app.shop2.ShopDataSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The shop's view model as its cart and special-field pages see it: the shop data streams, the
 * cart's own loading (adding or removing a product), messages, and a file upload's progress and
 * resulting name.
 */
interface BaseShopViewModel : ShopDataSource {
    val cartLoadingState: SharedFlow<Boolean>
    val messageChannel: Channel<String>
    val progressState: StateFlow<Int?>
    val uploadedFileName: StateFlow<String?>

    /** Forgets the uploaded file's name once a page has used it. */
    fun clearUploadedFileName()
}
