/*
 * Shows a channel's paged messages and handles taps on their attachment, voice, video, file,
 * charge and call buttons. The message list comes from ChannelViewModel as paging data, and each
 * message is wrapped in a MessageWithFlow before it is handed to ChannelAdapter. One ExoPlayer
 * instance plays one voice message at a time. Player state callbacks start a polling coroutine
 * that writes progress and elapsed time into the flows of the message being played, and the list
 * rows show those values.
 */
package ir.mimelin.android.ui.messaging.channel.self

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.paging.map
import channel.ChannelAdapter
import channel.ChannelScreenUi
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import dagger.hilt.android.AndroidEntryPoint
import navigation.IntentBuilder
import ir.mimelin.android.R
import ir.mimelin.android.ui.fullscreenvideo.FullScreenVideoActivity
import ir.mimelin.android.ui.useful.activity.PhotoViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import model.Channel
import app.flight.model.Operator
import app.util.LoadStateFooterFactory
import app.util.hide
import app.util.setVisible
import app.util.show

@AndroidEntryPoint
class ChannelActivity : Hilt_ChannelActivity(), Player.Listener {

    private val viewModel by viewModels<ChannelViewModel>()
    /**
     * Created only when a voice message is tapped, and set back to null by releasePlayer, so every
     * use goes through a safe call.
     */
    private var player: SimpleExoPlayer? = null
    private var channel: Channel? = null
    private lateinit var ui: ChannelScreenUi
    private lateinit var mAdapter: ChannelAdapter
    /**
     * The voice message currently loaded in the player, and the only one whose playing, progress
     * and time flows are updated.
     */
    private var messageWithFlow: MessageWithFlow? = null
    /**
     * The polling coroutine started on STATE_READY, kept so that a later ready state replaces it
     * rather than running two loops.
     */
    private var progressJob: Job? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attachView(this)

        // If the extra is missing or not a Channel, no messages are requested and the list stays
        // empty.
        channel = intent?.getSerializableExtra("CHANNEL") as? Channel
        ui = ChannelScreenUi(this, channel)
        setContentView(ui.root)

        mAdapter = ChannelAdapter { pressedView, messageWithFlow ->

            when (pressedView.id) {
                R.id.messageBtn -> {
                    val url = messageWithFlow.message.attachment?.url ?: return@ChannelAdapter
                    startActivity(
                        IntentBuilder.createIntent(this, PhotoViewerActivity::class.java)
                            .putExtra("param_url", url)
                    )
                }
                R.id.voiceBtn -> {
                    // Tapping the item that is already loaded toggles pause and play on the
                    // existing player instead of reloading it.
                    if (this.messageWithFlow == messageWithFlow && player != null) {
                        if (player?.isPlaying == true) player?.pause() else player?.play()
                        this.messageWithFlow?.isPlayingFlow?.value = player?.isPlaying ?: false
                    } else {
                        // Before switching to another item, the old item's flows are reset so its
                        // row no longer shows as playing or part way through.
                        this.messageWithFlow?.isPlayingFlow?.value = false
                        this.messageWithFlow?.playerProgressFlow?.value = 0
                        releasePlayer()
                        this.messageWithFlow = messageWithFlow
                        val voiceUrl = messageWithFlow.message.attachment?.url ?: return@ChannelAdapter
                        // With playWhenReady set in initPlayer, prepare alone starts playback once
                        // the media is ready.
                        initPlayer()
                        player?.setMediaItem(MediaItem.fromUri(voiceUrl.toUri()))
                        player?.prepare()
                    }
                }
                R.id.videoBtn -> {
                    val videoUrl = messageWithFlow.message.attachment?.url ?: return@ChannelAdapter
                    // Pauses any voice message so it does not keep playing under the full-screen
                    // video.
                    player?.pause()
                    startActivity(
                        IntentBuilder.createIntent(this, FullScreenVideoActivity::class.java)
                            .putExtra("VIDEO_URL", videoUrl)
                    )
                }
                R.id.fileBtn -> {

                    val fileUrl = messageWithFlow.message.attachment?.url ?: return@ChannelAdapter

                    // The download runs in the system DownloadManager, which posts a notification
                    // on completion; the activity only enqueues the request and shows a message.
                    val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(fileUrl))
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        downloadSubPath(fileUrl)
                    )
                    request.allowScanningByMediaScanner()
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                    val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    manager.enqueue(request)
                    showMessage(R.string.message_file_download_started)
                }

                // If there is no operator, the operator lookup yields nothing, or it returns no
                // charge string, the plain number is dialled; with no number at all, the tap is
                // ignored.
                R.id.chargeBtn -> {
                    // Prefer the operator's charge code; fall back to the plain number
                    val chargeDialStr: String =
                        messageWithFlow.message.phoneInfo?.number?.let { number ->
                            messageWithFlow.message.phoneInfo?.operator
                                ?.let { Operator.getValue(it) }
                                ?.getChargeDialStr(number)
                        } ?: messageWithFlow.message.phoneInfo?.number ?: return@ChannelAdapter

                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    val callIntent = Intent(
                        Intent.ACTION_DIAL,
                        Uri.fromParts("tel", chargeDialStr, null)
                    )
                    startActivity(callIntent)
                }
                R.id.callBtn -> {
                    val phone = messageWithFlow.message.phoneInfo?.number ?: return@ChannelAdapter
                    callNumber(phone)
                }
            }

        }

        ui.recyclerView.adapter = mAdapter.withLoadStateHeaderAndFooter(
            LoadStateFooterFactory {},
            LoadStateFooterFactory {}
        )

        // collectLatest drops work on an older page stream when a new one arrives, and each item
        // is wrapped with the activity's scope and lifecycle.
        lifecycleScope.launchWhenCreated {
            channel?.let { channel ->
                viewModel.getMessages(channel)
                    .collectLatest { pagingData ->
                        mAdapter.submitData(pagingData.map {
                            MessageWithFlow(
                                it,
                                lifecycleScope = lifecycleScope,
                                lifecycle = lifecycle
                            )
                        })
                    }
            }
        }

        lifecycleScope.launchWhenCreated {
            mAdapter.loadStateFlow.collectLatest {
                // The loading animation shows during any refresh that is not NotLoading, including
                // the Error state.
                when (it.refresh) {
                    is LoadState.NotLoading -> {
                        ui.lottieView.hide()
                        if (it.refresh.endOfPaginationReached) {
                            // The empty-content view appears only when the refresh has reached the
                            // end and the adapter holds no items.
                            ui.contentUi.root.setVisible(mAdapter.itemCount == 0)
                        }
                    }
                    else -> ui.lottieView.show()
                }
            }
        }
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    /**
     * Playback pauses when the activity leaves the foreground, but the player is kept so playback
     * can resume.
     */
    override fun onPause() {
        player?.pause()
        super.onPause()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_READY -> {
                progressJob?.cancel()
                progressJob = lifecycleScope.launchWhenCreated {
                    // Polling runs only while the activity is STARTED. It is cancelled on stop and
                    // restarted from the top on start.
                    this@ChannelActivity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        messageWithFlow?.isPlayingFlow?.value = player?.isPlaying ?: false
                        updateProgressBar()
                    }
                }
            }
            // When playback ends, the row is reset to zero progress and not playing. The player
            // stays loaded, so the next tap on the same item goes through the toggle branch.
            Player.STATE_ENDED -> {
                messageWithFlow?.playerProgressFlow?.value = 0
                messageWithFlow?.isPlayingFlow?.value = false
            }
        }
    }

    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(this).build().apply {
            playWhenReady = true
            // Registers the activity as listener so onPlaybackStateChanged drives the progress
            // polling.
            addListener(this@ChannelActivity)
        }
    }

    private fun downloadSubPath(url: String): String =
        url.substring(url.indexOf('/'))
            .split('/')
            .filter { it.isNotEmpty() && it != "." && it != ".." }
            .joinToString("/", prefix = "/")

    private fun releasePlayer() {
        player?.stop()
        player?.release()
        player = null
    }

    /**
     * Progress is scaled to the range 0 to 1,000,000,000. For example, position 30000 ms of 120000
     * ms gives 0.25 × 1e9 = 250,000,000.
     */
    private suspend fun updateProgressBar() {
        val duration: Long = player?.duration ?: 1
        val position: Long = player?.currentPosition ?: 0
        val progress = ((position / duration.toDouble()) * (1000 * 1000 * 1000).toDouble()).toInt()

        messageWithFlow?.playerProgressFlow?.value = progress


        // For example, position 75000 ms gives second 75 % 60 = 15 and minute 1, which formats as
        // "01:15".
        val second = position / 1000 % 60
        val minute = position / 1000 / 60 % 60
        val timeStr = String.format("%02d:%02d", minute, second)
        messageWithFlow?.timeStrFlow?.value = timeStr

        val remainSecond = (duration - position) / 1000 % 60
        val remainMinute = (duration - position) / 1000 / 60 % 60

        // Idle and ended states stop the polling chain. Any other state schedules the next poll.
        when (player?.playbackState) {
            Player.STATE_IDLE -> return
            Player.STATE_ENDED -> return
        }

        // Poll again after a short pause until playback stops
        withContext(Dispatchers.Main) { delay(20) }
        // The next poll runs in the same coroutine, so cancelling progressJob or leaving STARTED
        // ends the chain.
        this@ChannelActivity.updateProgressBar()
    }
}
