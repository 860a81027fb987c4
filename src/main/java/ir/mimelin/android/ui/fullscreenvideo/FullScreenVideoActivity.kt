/*
 * Plays the video named by the VIDEO_URL intent extra full screen, through the URL returned by a
 * VideoCache. The screen moves through fixed states: while the video prepares, the progress bar
 * shows. Once it is prepared, the controller is attached and shown. When playback completes, the
 * video is hidden and the play button shown. A click on the play button starts playback again. The
 * custom MediaController ignores normal hide calls, so the controller stays up until completion
 * calls forceHide(true).
 */
package ir.mimelin.android.ui.fullscreenvideo

import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import cache.VideoCache
import app.ui.binding.FullScreenVideoBinding
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar
import app.util.hide
import app.util.show

class FullScreenVideoActivity : AppCompatActivity() {
    lateinit var binding: FullScreenVideoBinding


    companion object {
        const val VIDEO_URL: String = "VIDEO_URL"
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FullScreenVideoBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.rootLayout)
        binding.toolbar.setIcon(R.drawable.ic_arrow_right)
        binding.toolbar.setTitle(getString(R.string.video))
        binding.toolbar.setOnActionIconClickListener(object :
            CustomToolbar.ActionIconClickListener {
            override fun onActionIconClicked() {
                finish()
            }
        })
        intent?.let {
            it.getStringExtra(VIDEO_URL)?.let {
                binding.videoView.setVideoPath(it)
                // The video view ends up playing the URL returned by the cache, which replaces the
                // raw path set just above.
                val proxyUrl: String = createVideoCache().getProxyUrl(it)
                binding.videoView.setVideoPath(proxyUrl)
                val mediaController = object : MediaController(this) {
                    // Keeps the controller on screen; it is only hidden through forceHide
                    override fun hide() {

                    }

                    fun forceHide(isHide: Boolean){
                        if (isHide){
                            super.hide()
                        }
                    }

                }
                mediaController.setAnchorView(binding.videoView)
                binding.videoView.start()
                binding.videoView.setOnCompletionListener {
                    // Animates the swap between the video view and the play button.
                    TransitionManager.beginDelayedTransition(binding.rootLayout)
                    hide(binding.videoView)
                    show(binding.ivPlay)
                    mediaController.forceHide(true)
                }
                // Restarting shows the progress bar again, but the prepared listener that hides it
                // may not fire on a plain restart.
                binding.ivPlay.setOnClickListener {
                    hide(binding.ivPlay)
                    show(binding.progressBar)
                    show(binding.videoView)
                    binding.videoView.start()
                }
                binding.videoView.setOnPreparedListener {
                    binding.videoView.setMediaController(mediaController)
                    // A timeout of 0 keeps the controller visible until hide is called, and the
                    // override above ignores that call.
                    mediaController.show(0)
                    hide(binding.progressBar)
                }
            }
        }
    }

    /**
     * Each call builds a new VideoCache. It is called once per onCreate.
     */
    fun createVideoCache(): VideoCache {
        return VideoCache.Builder(this)
            .maxCacheSize(1024L * 1024 * 1024) // 1 GiB cache
            .build()
    }
}
