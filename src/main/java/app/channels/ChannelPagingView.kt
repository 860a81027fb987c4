package app.channels

import app.actions.MainAction
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import androidx.paging.PagingData
import model.Channel

/**
 * What the messages tab reads from the shared view model: the signal to reload the channel list,
 * the channel pages of the latest load, and the action channel (a [MainAction.RefreshAction] starts
 * a new load).
 */
interface ChannelPagingView {
    /** Emits whenever the list must be loaded again (first on collection). */
    val pages: Flow<Any?>

    /** The pages of the latest load; null before the first one. */
    val channelPages: StateFlow<Flow<PagingData<Channel>>?>

    fun observeEvents(): SendChannel<MainAction>
}
