package ir.mimelin.android.ui.messaging.channel.self

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import channel.ChannelMessagesResponse
import kotlinx.coroutines.flow.MutableStateFlow

/** A channel message with the playback state its row shows, scoped to the screen's lifecycle. */
class MessageWithFlow(
    val message: ChannelMessagesResponse.Message,
    val lifecycleScope: LifecycleCoroutineScope,
    val lifecycle: Lifecycle
) {
    val isPlayingFlow = MutableStateFlow(false)
    val playerProgressFlow = MutableStateFlow(0)
    val timeStrFlow = MutableStateFlow("00:00")
}
