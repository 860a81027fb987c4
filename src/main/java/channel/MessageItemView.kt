/*
 * Builds one channel message card and binds a message to it. The views are created once as fields.
 * root places them in a vertical constraint chain inside a rounded card: title, image with a
 * centred icon, body, audio bar, link, pin, phone, file and time. setMessage first hides every
 * optional part and then shows parts by media type and then by file type. Clicks on the image,
 * icon, file icon, audio button and pin buttons go to the constructor callback with the bound
 * message. Audio state comes from coroutines kept in audioJobs, which are cancelled on the next
 * bind.
 */
package channel

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.messaging.channel.self.ChannelActivity
import ir.mimelin.android.ui.messaging.channel.self.MessageWithFlow
import java.util.Date
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.Job
import app.flight.model.Operator
import app.ui.layout.createFieldRowView as createDeleteFieldLayout
import app.ui.layout.createCardView as createDetailsView
import app.ui.layout.createPlaceholderView as createMessageHost
import app.ui.layout.createPhoneNumberView
import app.ui.layout.createTabScreen as createSeekBarView
import app.util.FontUtils
import app.util.PriceFormatter
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.existingOrNewId
import app.util.convertDpToPx
import app.util.dpToPx
import app.util.hide
import app.util.loadRoundedImageWithPlaceholder
import app.util.show

/**
 * Splitties Ui for one message; onClickListener receives the clicked view and the message bound by
 * the latest setMessage call.
 */
class MessageItemView(
    override val ctx: Context,
    private val onClickListener: (View, MessageWithFlow) -> Unit,
) : Ui {

    /**
     * Left as NO_ID so that existingOrNewId in root can give it an id when a constraint first
     * references it.
     */
    private val titleView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.getPrimaryTypeface(context)
        setTextColor(context.color(R.color.darkFont))
        textSize = 16f
    }

    /**
     * Has a fixed resource id and starts hidden; adjustViewBounds keeps the drawable's aspect
     * ratio inside the size setMessage computes.
     */
    private val imageView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = R.id.messageBtn
        hide()
        setBackgroundResource(R.drawable.d_rounded_frame03)
        adjustViewBounds = true
    }

    /**
     * Body text in the secondary typeface; hidden when the message has no body.
     */
    private val bodyView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.getSecondaryTypeface(context)
        setTextColor(context.color(R.color.darkFont))
        textSize = 12f
    }

    /**
     * Time text in the icon colour, anchored to the bottom end corner of the card.
     */
    private val timeView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.getSecondaryTypeface(context)
        setTextColor(context.color(R.color.iconColor))
        textSize = 12f
    }

    /**
     * Drawn over imageView because all four of its sides are constrained to imageView's sides;
     * only the video branch shows it.
     */
    private val iconView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = R.id.videoBtn
        setImageResource(R.drawable.ic_brand_arc)
    }

    /**
     * Progress from playerProgressFlow is drawn against this max of one billion, so the flow's
     * values must use the same scale; the bar stays hidden until an audio message is bound.
     */
    private val audioView = createSeekBarView().apply {
        seekBar.max = 1_000_000_000
        seekBar.secondaryProgress
        root.hide()
    }

    /**
     * Helper layouts, each exposing a root plus the child views that setMessage fills and wires.
     */
    private val linkView = createMessageHost()
    private val pinView = createDeleteFieldLayout()
    private val phoneView = createPhoneNumberView()
    private val fileView = createDetailsView()

    /**
     * Holds the three collector Jobs of the current audio bind so the next bind can cancel them;
     * entries are nullable because launch is reached through a nullable lifecycleScope.
     */
    private val audioJobs = mutableListOf<Job?>()

    /**
     * Computed on every access: each read builds a new card and layout and attaches the field
     * views to them.
     */
    override val root: View
        get() {
            val card = ctx.viewFactory.invoke(MaterialCardView::class.java, ctx.wrapCtxIfNeeded(0))
            card.id = View.NO_ID
            card.cardElevation = 0f
            // Converts 16dp to pixels by hand, e.g. 48px at density 3.
            card.radius = card.context.resources.displayMetrics.density * 16f
            // Inner ConstraintLayout holding all parts of the message
            val layout = ConstraintLayout(card.context.wrapCtxIfNeeded(0))
            layout.id = View.NO_ID

            // Truncates toward zero, so at density 1.5 dip(9) gives 13 rather than 13.5.
            fun dip(value: Int): Int = (layout.context.resources.displayMetrics.density * value).toInt()

            layout.addView(
                titleView, layout.lParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, ).apply {
                    topToTop = PARENT_ID
                    topMargin = dip(8)
                    startToStart = PARENT_ID
                    // Below API 17 there are no start margins, so the left margin stands in on
                    // those versions.
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(16) else leftMargin = dip(16)
                    validate()
                },
            )
            // MATCH_CONSTRAINT makes the width fill between the 16dp parent margins. Its top and
            // bottom links to title and body place it in the vertical chain that runs down to
            // timeView.
            layout.addView(
                imageView, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    startToStart = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(16) else leftMargin = dip(16)
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(16) else rightMargin = dip(16)
                    // existingOrNewId gives the title an id here, because it was created with
                    // NO_ID.
                    topToBottom = titleView.existingOrNewId
                    topMargin = dip(8)
                    bottomToTop = bodyView.existingOrNewId
                    bottomMargin = dip(8)
                    validate()
                },
            )
            // Centred over the image, so on video messages the icon sits on the thumbnail.
            layout.addView(
                iconView, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    startToStart = imageView.existingOrNewId
                    endToEnd = imageView.existingOrNewId
                    topToTop = imageView.existingOrNewId
                    bottomToBottom = imageView.existingOrNewId
                    validate()
                },
            )
            // Links up to the image and down to the audio bar, continuing the chain.
            layout.addView(
                bodyView, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    startToStart = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(16) else leftMargin = dip(16)
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(16) else rightMargin = dip(16)
                    topToBottom = imageView.existingOrNewId
                    topMargin = dip(8)
                    bottomToTop = audioView.root.existingOrNewId
                    bottomMargin = dip(8)
                    validate()
                },
            )
            // Fixed 44dp height; while hidden it drops out of the chain, so the neighbouring
            // margins close the gap.
            layout.addView(
                audioView.root, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = dip(44)
                    startToStart = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(16) else leftMargin = dip(16)
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(16) else rightMargin = dip(16)
                    topToBottom = bodyView.existingOrNewId
                    topMargin = dip(16)
                    bottomToTop = linkView.root.existingOrNewId
                    bottomMargin = dip(8)
                    validate()
                },
            )
            // A width of 0 acts as MATCH_CONSTRAINT, and the 12dp side margins make it wider than
            // the 16dp rows.
            layout.addView(
                linkView.root, layout.lParams(0, dip(44)).apply {
                    startToStart = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(12) else leftMargin = dip(12)
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(12) else rightMargin = dip(12)
                    topToBottom = audioView.root.existingOrNewId
                    topMargin = dip(8)
                    bottomToTop = pinView.root.existingOrNewId
                    bottomMargin = dip(8)
                    validate()
                },
            )
            // Sits 24dp below the link row, the largest gap in the chain.
            layout.addView(
                pinView.root, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    startToStart = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(16) else leftMargin = dip(16)
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(16) else rightMargin = dip(16)
                    topToBottom = linkView.root.existingOrNewId
                    topMargin = dip(24)
                    bottomToTop = phoneView.root.existingOrNewId
                    bottomMargin = dip(8)
                    validate()
                },
            )
            // Phone row between the pin and file rows, 18dp below the pin row.
            layout.addView(
                phoneView.root, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    startToStart = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(16) else leftMargin = dip(16)
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(16) else rightMargin = dip(16)
                    topToBottom = pinView.root.existingOrNewId
                    topMargin = dip(18)
                    bottomToTop = fileView.root.existingOrNewId
                    bottomMargin = dip(8)
                    validate()
                },
            )
            // Fixed 64dp height with 12dp side margins, matching the link row's width.
            layout.addView(
                fileView.root, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    height = dip(64)
                    startToStart = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginStart = dip(12) else leftMargin = dip(12)
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(12) else rightMargin = dip(12)
                    topToBottom = phoneView.root.existingOrNewId
                    topMargin = dip(12)
                    bottomToTop = timeView.existingOrNewId
                    bottomMargin = dip(8)
                    validate()
                },
            )
            // Only the end and bottom are pinned to the parent, so the time closes the chain at
            // the bottom end corner.
            layout.addView(
                timeView, layout.lParams(0, 0).apply {
                    width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    endToEnd = PARENT_ID
                    if (Build.VERSION.SDK_INT >= 17) marginEnd = dip(16) else rightMargin = dip(16)
                    bottomToBottom = PARENT_ID
                    bottomMargin = dip(8)
                    topToBottom = fileView.root.existingOrNewId
                    topMargin = dip(8)
                    validate()
                },
            )
            // The layout fills the card in both directions.
            card.addView(
                layout,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                ).apply {
                    gravity = -1
                },
            )
            return card
        }

    /**
     * Rebinding the same view must reset every optional part first, because only the parts this
     * message needs are shown again afterwards.
     */
    fun setMessage(data: MessageWithFlow) {
        // Manage title visibility
        val title = data.message.title
        if (title != null) {
            titleView.text = title
            titleView.show()
        } else {
            titleView.hide()
        }

        // Hide all optional parts
        imageView.hide()
        iconView.hide()
        audioView.root.hide()
        // Stops the previous message's flow collectors before the list is emptied, so a reused
        // view is no longer updated from another message's player.
        audioJobs.forEach { it?.cancel() }
        audioJobs.clear()
        // Listeners are set again on every bind so the lambdas capture this message rather than an
        // earlier one.
        imageView.setOnClickListener { v -> onClickListener.invoke(v, data) }
        iconView.setOnClickListener { v -> onClickListener.invoke(v, data) }
        linkView.root.hide()
        pinView.root.hide()
        phoneView.root.hide()
        fileView.root.hide()

        // Body text
        val text = data.message.body
        if (text != null) {
            bodyView.text = text
            bodyView.show()
        } else {
            bodyView.hide()
        }
        // Date takes milliseconds since the epoch, so time must be in milliseconds. When time is
        // null, the time text is cleared.
        timeView.text = data.message.time?.let { PriceFormatter.formatTime(Date(it.toLong())) }

        // Nothing else is shown without a media type
        val mediaType = data.message.media?.type ?: return

        // Types other than these five strings match no branch, so only the title, body and time
        // stay visible.
        when (mediaType) {

            "url" -> {
                // The link row is shown only for a non-empty url. With an empty url it stays
                // hidden even though its root listener below is still set.
                val url = data.message.media?.url
                if (!url.isNullOrEmpty()) {
                    linkView.root.show()
                    val spanStr = SpannableString(url)
                    // Any exception from setSpan is swallowed, leaving the text without an
                    // underline.
                    try {
                        spanStr.setSpan(UnderlineSpan(), 0, spanStr.length, 0)
                    } catch (e: Exception) {
                    }
                    linkView.messageView.text = spanStr
                    // The click reads the url again at click time and opens it only when the
                    // view's context is a BaseActivity; any other context makes the click do
                    // nothing.
                    linkView.messageView.setOnClickListener { view ->
                        if (view.context is BaseActivity) data.message.media?.url?.let {
                            (view.context as BaseActivity).openLink(it, true)
                        }
                    }
                }
                linkView.root.setOnClickListener { view ->
                    if (view.context is BaseActivity) data.message.media?.url?.let {
                        (view.context as BaseActivity).openLink(it, true)
                    }
                }
            }

            "file" -> {
                // Only a title is bound, with null for the size. The file text goes in only when
                // it is non-null; otherwise the previous binding's text remains.
                fileView.root.show()
                data.message.file?.text?.also { f ->
                    fileView.bindTitleAndSize(f, null)
                }
                // Passes fileView.iconView as the view so the callback can tell this click from
                // the others.
                fileView.iconView.setOnClickListener { v ->
                    onClickListener.invoke(fileView.iconView, data)
                }
            }

            "audio" -> {
                // The audio row shows; the button sends the whole row view to the callback, and
                // three collectors keep the bar, the button icon and the time text in step.
                audioView.root.show()
                audioView.actionButton.setOnClickListener { v ->
                    onClickListener.invoke(audioView.root, data)
                }
                // launchWhenCreated waits for CREATED. repeatOnLifecycle then starts collecting
                // each time the lifecycle reaches STARTED and cancels collection when it drops
                // below. A null lifecycleScope adds null to the list, and a null lifecycle lets
                // the coroutine end without collecting.
                audioJobs += data.lifecycleScope?.launchWhenCreated {
                    data.lifecycle?.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        // collectLatest cancels the handling of an older value when a newer one
                        // arrives.
                        data.playerProgressFlow.collectLatest { progress ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Animated progress is available only from API 24; older versions
                                // set progress without animation.
                                audioView.seekBar.setProgress(progress, true)
                            } else {
                                audioView.seekBar.progress = progress
                            }
                        }
                    }
                }
                // Switches the button between pause and play icons as isPlayingFlow emits.
                audioJobs += data.lifecycleScope?.launchWhenCreated {
                    data.lifecycle?.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        data.isPlayingFlow.collectLatest { isPlaying ->
                            audioView.actionButton.setIconResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
                        }
                    }
                }
                // The audio row's title shows the time string from timeStrFlow instead of message
                // text.
                audioJobs += data.lifecycleScope?.launchWhenCreated {
                    data.lifecycle?.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        data.timeStrFlow.collectLatest { timeStr ->
                            audioView.titleView.text = timeStr
                        }
                    }
                }
            }

            "image" -> {
                // Loads the url with corners of 10dp converted to pixels; the size is set only
                // when dimensions are present.
                imageView.show()
                data.message.media?.url?.also { image ->
                    imageView.loadRoundedImageWithPlaceholder(image, ctx.convertDpToPx(10F))
                }
                // Requires the image's context to be a ChannelActivity, since the cast throws
                // otherwise. The width is the window width minus 64dp.
                data.message.media?.dimensions?.also { dim ->
                    val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                    val width: Int = (imageView.context as ChannelActivity).window.decorView.width

                    layoutParams.width = (width - 64.dpToPx())
                    // Height is the available width times height/width. For example, with a 1080px
                    // window at density 3, 64dp is 192px, so the image is 888px wide; dimensions
                    // 600x300 give a ratio of 0.5 and a height of 444px. A width of 0 makes the
                    // ratio Infinity, which toInt turns into Int.MAX_VALUE.
                    layoutParams.height = ((width - 64.dpToPx()) * (dim.width?.let {
                        (dim.height ?: 1).toFloat() / it
                    } ?: 1f)).toInt()
                }
            }

            "video" -> {
                // Shows the centred icon over the image and loads videoUrl into the image view.
                iconView.show()
                imageView.show()
                data.message.media?.videoUrl?.also { image ->
                    imageView.loadRoundedImageWithPlaceholder(image, ctx.convertDpToPx(10F))
                }

                data.message.media?.dimensions?.also { dim ->
                    val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
                    val width: Int = (imageView.context as ChannelActivity).window.decorView.width

                    layoutParams.width = (width - 64.dpToPx())
                    // Same sizing as the image branch. A null height counts as 1, and a null width
                    // makes the ratio 1, so 888px wide gives 888px high.
                    layoutParams.height = ((width - 64.dpToPx()) * (dim.width?.let {
                        (dim.height ?: 1).toFloat() / it
                    } ?: 1f)).toInt()
                }
            }
        }

        // Runs after the media branch, but the early return on a missing media type means file
        // parts appear only when a media type is present.
        when (data.message.file?.type) {
            "url" -> {
                // The link row is shown only when the media branch has not already shown it, so a
                // media url keeps priority over a file url.
                val url = data.message.file?.text
                // Check if already shown
                if (!url.isNullOrEmpty() && linkView.root.visibility != View.VISIBLE) {
                    linkView.root.show()
                    val spanStr = SpannableString(data.message.file?.text)
                    try {
                        spanStr.setSpan(UnderlineSpan(), 0, spanStr.length, 0)
                    } catch (e: Exception) {
                    }
                    linkView.messageView.text = spanStr
                    linkView.messageView.setOnClickListener { view ->
                        if (view.context is BaseActivity) data.message.file?.text?.let {
                            (view.context as BaseActivity).openLink(it, true)
                        }
                    }
                    linkView.root.setOnClickListener { view ->
                        if (view.context is BaseActivity) data.message.file?.text?.let {
                            (view.context as BaseActivity).openLink(it, true)
                        }
                    }
                }
            }

            "phone" -> {
                // Shows the phone row and passes the file text as the number; with null text the
                // row shows without a new number.
                phoneView.root.show()
                data.message.file?.text?.also { mobile -> phoneView.setPhoneNumber(mobile) }
            }

            "pin" -> {
                // The icon is shown first and then hidden again unless the file code maps through
                // Operator.fromCode to an operator; a null code or a null mapping hides it.
                pinView.iconView.show()
                data.message.file?.code?.let { Operator.fromCode(it) }
                    ?.let { pinView.iconView.setImageResource(Operator.toIconRes(it)) }
                    ?: pinView.iconView.hide()

                pinView.root.show()
                // Forces right-to-left order for the pin row whatever the device locale.
                pinView.root.layoutDirection = android.util.LayoutDirection.RTL
                pinView.titleView.text = data.message.file?.text
                // Each button passes itself as the view, so the callback can tell confirm from
                // cancel for the same message.
                pinView.confirmButton.setOnClickListener { v ->
                    onClickListener.invoke(pinView.confirmButton, data)
                }
                pinView.cancelButton.setOnClickListener { v ->
                    onClickListener.invoke(pinView.cancelButton, data)
                }
            }
        }
    }
}
