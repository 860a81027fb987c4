/*
 * Builds a vertical block that shows a title, an image with a horizontal progress bar laid over
 * it, and a helper line beneath, reporting the state of a single file. Callers fill it through
 * setData, show or hide the helper with setNoFile, and drive the bar with setProgress. When
 * progress reaches exactly 100, the image is swapped and the helper is hidden. reset returns the
 * bar and image to their starting state but leaves the title and helper as they are.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import colors.ColorResolver
import constraint.ConstraintParamsFactory
import app.ui.extensions.getOrCreateViewId
import app.util.FontUtils
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.util.hide
import app.util.setVisible

/**
 * The child order is fixed in init: title, then the image-and-progress group, then the helper
 * text, each stretched to the full width.
 */
class FileView(ctx: Context) : LinearLayout(ctx) {

    val ctx: Context = ctx

    val tvTitle: TextView = context.viewFactory.invoke(TextView::class.java, context.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        textSize = 12f
        setTextColor(ColorResolver.getColor(context, 2131099795))
        typeface = FontUtils.getTypeface(ctx)
    }

    private val imageView = context.viewFactory.invoke(ImageView::class.java, context.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        setImageResource(2131231390)
        scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Starts hidden; only setNoFile(true) brings it into view, and setProgress(100) hides it
     * again.
     */
    private var helperView = context.viewFactory.invoke(TextView::class.java, context.wrapCtxIfNeeded(2132017454)).apply {
        id = View.NO_ID
        setTextColor(ColorResolver.getColor(context, 2131100084))
        hide()
    }

    /**
     * The range is 0 to 100, which is why setProgress compares against 100 to detect completion.
     */
    private val progressBar = ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal).apply {
        progress = 0
        max = 100
        progressDrawable = ContextCompat.getDrawable(ctx, 2131231638)
    }

    init {
        orientation = VERTICAL

        addView(tvTitle, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        ConstraintLayout(context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            val sdk = Build.VERSION.SDK_INT

            // Each anchor is set while the margins read before it are written back unchanged
            val imageParams = ConstraintParamsFactory.create(this, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // marginStart and marginEnd exist only from API 17 (JELLY_BEAN_MR1); on older levels
            // the left and right margins are read and written instead.
            val imageStartMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) imageParams.marginStart else imageParams.leftMargin
            imageParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) imageParams.marginStart = imageStartMargin else imageParams.leftMargin = imageStartMargin
            val imageEndMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) imageParams.marginEnd else imageParams.rightMargin
            imageParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) imageParams.marginEnd = imageEndMargin else imageParams.rightMargin = imageEndMargin
            imageParams.validate()
            addView(imageView, imageParams)

            // The progress bar covers the image on all four sides
            val progressParams = ConstraintParamsFactory.create(this, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            val progressStartMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) progressParams.marginStart else progressParams.leftMargin
            // The gone margin is used when the anchor view is GONE, so it is saved and restored
            // alongside the normal margin.
            val goneStartMargin = progressParams.goneStartMargin
            // The image was given NO_ID, so its id is taken through getOrCreateViewId here; all
            // four anchors rely on getting the same id back so that they point at the same view.
            progressParams.startToStart = imageView.getOrCreateViewId()
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) progressParams.marginStart = progressStartMargin else progressParams.leftMargin = progressStartMargin
            progressParams.goneStartMargin = goneStartMargin
            val progressEndMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) progressParams.marginEnd else progressParams.rightMargin
            val goneEndMargin = progressParams.goneEndMargin
            progressParams.endToEnd = imageView.getOrCreateViewId()
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) progressParams.marginEnd = progressEndMargin else progressParams.rightMargin = progressEndMargin
            progressParams.goneEndMargin = goneEndMargin
            val progressTopMargin = progressParams.topMargin
            val goneTopMargin = progressParams.goneTopMargin
            progressParams.topToTop = imageView.getOrCreateViewId()
            progressParams.topMargin = progressTopMargin
            progressParams.goneTopMargin = goneTopMargin
            val progressBottomMargin = progressParams.bottomMargin
            val goneBottomMargin = progressParams.goneBottomMargin
            progressParams.bottomToBottom = imageView.getOrCreateViewId()
            progressParams.bottomMargin = progressBottomMargin
            progressParams.goneBottomMargin = goneBottomMargin
            progressParams.validate()
            addView(progressBar, progressParams)

        }.also {
            // Converts 16dp to pixels and truncates the result, so a density of 2.625 gives 42 px.
            addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = (16 * context.resources.displayMetrics.density).toInt()
            })
        }

        addView(helperView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = (4 * context.resources.displayMetrics.density).toInt()
        })

    }

    /**
     * Returns the bar to 0 and restores the starting image; the title, the helper text and the
     * helper's visibility are not touched.
     */
    fun reset() {
        progressBar.progress = 0
        imageView.setImageResource(2131231390)
    }

    fun setNoFile(noFile: Boolean) {
        helperView.setVisible(noFile)
    }

    /**
     * Only the image takes clicks, not the whole view, and a later call replaces the earlier
     * listener.
     */
    fun setClickListener(listener: () -> Unit) {
        imageView.setOnClickListener { listener() }
    }

    /**
     * A null argument leaves the current value in place, so a call that passes only imageRes
     * updates just the image.
     */
    fun setData(title: String?, imageRes: Int?, helper: String? = null) {
        title?.let {
            tvTitle.text = it
        }

        imageRes?.let {
            imageView.setImageResource(it)
        }

        helper?.let {
            helperView.text = it
        }
    }

    /**
     * The value goes straight to the bar, which keeps it within its 0 to 100 range; only an exact
     * 100 enters the completion branch, so 99 moves just the bar.
     */
    fun setProgress(progress: Int) {
        progressBar.progress = progress
        if (progress == 100) {
            setNoFile(false)
            imageView.setImageResource(2131231235)
        }
    }

}
