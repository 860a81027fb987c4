/*
 * Pages through images and videos in a RecyclerView, keeping its own list of AdapterItem that
 * setItems replaces wholesale. The view type of each entry decides which holder onCreateViewHolder
 * builds: a frame with a VideoView and a centered ProgressBar for videos, or a frame with a
 * zoomable PhotoView for everything else. Holders find their child views again by the ids set at
 * creation, and each bind checks the item's class before touching them. A video starts playing as
 * soon as its player is prepared, with its controls shown.
 */
package app.ui.shop

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import app.ui.shop.AdapterItem.ImageItem
import app.ui.shop.AdapterItem.VideoItem
import app.util.hide
import app.util.loadRoundedImage
import ir.mimelin.android.R

class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Private to the adapter; callers change the entries only through setItems.
     */
    private val items = arrayListOf<AdapterItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: Array<AdapterItem>) {
        // Clearing before adding makes the passed array fully replace the old entries; an empty
        // array leaves the list empty.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemData = items[position]
        // Each holder checks the item's class itself, so a holder that meets the wrong item leaves
        // its views as they were.
        when (holder) {
            is PhotoViewHolder -> {
                holder.bindPhoto(itemData)
            }
            is VideoViewHolder -> {
                holder.bindVideo(itemData)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only type 2 builds a video holder; every other type, including 1 for images, falls
            // to the photo branch below.
            VideoItem.getViewType() -> {
                val frame = FrameLayout(parent.context)
                val videoView = VideoView(parent.context).apply {
                    id = R.id.videoView
                }
                frame.addView(
                    videoView, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                        // The second assignment overrides the first, so the video is centered in
                        // the frame.
                        gravity = Gravity.CENTER
                    })
                val progressBar = ProgressBar(parent.context).apply {
                    id = R.id.progressBar
                }
                frame.addView(
                    progressBar, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                        gravity = Gravity.CENTER
                    })
                VideoViewHolder(frame)
            }
            else -> {
                val frame = FrameLayout(parent.context)
                val photoView = PhotoView(frame.context).apply {
                    id = R.id.photoView
                    adjustViewBounds = true
                }
                frame.addView(
                    photoView, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                        gravity = Gravity.CENTER
                    })
                PhotoViewHolder(frame)
            }
        }
    }

    inner class VideoViewHolder(private val frame: FrameLayout) :
        RecyclerView.ViewHolder(frame) {
        fun bindVideo(itemData: AdapterItem) {
            if (itemData !is VideoItem) return
            frame.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // These lookups rely on the ids assigned in onCreateViewHolder; a missing id would
            // make findViewById return null and fail the non-null declaration.
            val progressBar: ProgressBar = frame.findViewById(R.id.progressBar)
            // The bar is shown again on every bind, so a recycled holder shows loading until the
            // new video is prepared.
            progressBar.visibility = View.VISIBLE
            val videoView: VideoView = frame.findViewById(R.id.videoView)
            // With no video or no link, the view stops any playback it still holds from an earlier
            // item.
            itemData.element.video?.link?.let {
                videoView.setVideoPath(it)
            } ?: videoView.stopPlayback()
            // A new controller is made on each bind and is attached to the video view only once
            // the player is prepared.
            val mediaController = MediaController(frame.context)
            videoView.setOnPreparedListener { onPrepared(videoView, mediaController, progressBar, it) }
            mediaController.setAnchorView(videoView)
        }

        private fun onPrepared(
            videoView: VideoView,
            mediaController: MediaController,
            progressBar: ProgressBar,
            mediaPlayer: MediaPlayer
        ) {
            videoView.setMediaController(mediaController)
            // A timeout of 0 keeps the controls on screen until they are hidden explicitly.
            mediaController.show(0)
            progressBar.hide()
            videoView.start()
        }
    }

    inner class PhotoViewHolder(private val frame: FrameLayout) :
        RecyclerView.ViewHolder(frame) {
        fun bindPhoto(itemData: AdapterItem) {
            if (itemData !is ImageItem) return
            frame.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val photoView: PhotoView = frame.findViewById(R.id.photoView)
            // With no drawable or URL the photo view is cleared, so a recycled holder does not keep
            // its previous image.
            itemData.element.getPicture()?.url?.let {
                photoView.loadRoundedImage(it)
            } ?: photoView.setImageDrawable(null)
        }
    }
}
