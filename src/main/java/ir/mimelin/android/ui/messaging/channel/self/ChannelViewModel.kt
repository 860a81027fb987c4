package ir.mimelin.android.ui.messaging.channel.self

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import app.data.DataManager
import channel.ChannelMessagesResponse
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import model.Channel

/** Pages a channel's messages from the server, oldest first, by message time. */
class ChannelViewModel(private val dataManager: DataManager) : ViewModel() {

    private var viewRef: WeakReference<Any>? = null

    /** The screen is held weakly, so the view model does not keep it alive. */
    fun attachView(view: Any) {
        viewRef = WeakReference(view)
    }

    fun getMessages(channel: Channel): Flow<PagingData<ChannelMessagesResponse.Message>> =
        Pager(PagingConfig(pageSize = PAGE_SIZE)) { MessagesSource(channel.id ?: "") }
            .flow
            .cachedIn(viewModelScope)

    /** The key is the time of the last message loaded; null loads from the start. */
    private inner class MessagesSource(private val channelId: String) :
        PagingSource<Long, ChannelMessagesResponse.Message>() {

        override suspend fun load(params: LoadParams<Long>): LoadResult<Long, ChannelMessagesResponse.Message> =
            try {
                val from = params.key
                val data = dataManager.getChannelMessages(
                    channelId, from ?: 0L, from != null, params.loadSize, false
                ).data
                val messages = data?.messages.orEmpty()
                LoadResult.Page(
                    data = messages,
                    prevKey = null,
                    nextKey = if (data?.hasNext == true) messages.lastOrNull()?.time else null
                )
            } catch (e: Exception) {
                LoadResult.Error(e)
            }

        override fun getRefreshKey(state: PagingState<Long, ChannelMessagesResponse.Message>): Long? = null
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
