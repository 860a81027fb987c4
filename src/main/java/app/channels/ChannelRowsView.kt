package app.channels

import app.actions.MainAction
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.ShopCartsResponse
import app.charity.model.ShopType
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the shop showcase reads from the shared view model: its rows, the selected shop type, the
 * cart, the scroll offset and the action channel.
 */
interface ChannelRowsView {
    var verticalOffset: Int

    /** Called with the server's message after a cart change ("" when there is none). */
    var listener: (String) -> Unit

    fun observeRows(): Flow<List<ShowcaseItem>>

    fun observeProgress(): StateFlow<ShopType>

    fun observeDetailsState(): StateFlow<ShopCartsResponse?>

    fun observeEvents(): SendChannel<MainAction>
}
