/*
 * Builds one card of the learning screen in code and fills it from an
 * IncomeLearnResponse.LearnComponent each time bind is called. The constructor creates every view
 * once: a title bar, a media area with thumbnail, play icon and duration badge, a description, a
 * reward button, lists for statistics and action items, and a row for up to two bottom buttons.
 * bind clears the dynamic lists, sets texts, visibility, images and click listeners, and rebuilds
 * the statistics, action items and bottom-button row. Clicks never navigate here; they go to the
 * four constructor callbacks, always with the component id, using an empty string when the id is
 * null.
 */
package app.learn.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Layout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ir.mimelin.android.R
import app.learn.model.IncomeLearnResponse
import app.ui.layout.dpToPx
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.isVisible
import app.util.loadRoundedImageWithPlaceholder
import app.util.setAutoSizeUniform
import app.util.setHtmlText
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import coil.imageLoader
import coil.request.ImageRequest
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.core.add
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.margin
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles
import splitties.views.horizontalPadding
import splitties.views.topPadding

/**
 * The callbacks receive raw URLs or the MoreAction. onActionClickListener gets the target URL plus
 * the component id and serves action items, both bottom buttons and the reward button when it has
 * no markup key.
 */
class LearnComponentView(
    override val ctx: Context,
    private val onActionClickListener: (String, String) -> Unit,
    private val onMarkupClickListener: (IncomeLearnResponse.MoreAction, String) -> Unit,
    private val onVideoClickListener: (String) -> Unit,
    private val onImageClickListener: (String) -> Unit,
) : LearnItemView {
    /**
     * The title bar is 56dp tall in the root layout, and 8dp of it is top padding, so text is
     * centred in the space below that.
     */
    private val titleView = ctx.textView {
        setTextColor(Color.WHITE)
        typeface = FontUtils.typeface(context)
        textSize = 18f
        setBackgroundColor(Color.parseColor("#9F5DC7"))
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        horizontalPadding = dip(16)
        topPadding = dip(8)
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        bringToFront()
    }

    /**
     * This 48dp image sits over the card's top end corner, and bind fills it with a badge
     * drawable.
     */
    private val mainImage = ctx.imageView()

    private val thumbnailImage = ctx.imageView {
        adjustViewBounds = true
        setImageResource(R.drawable.thumbnail)
    }

    private val playIcon = ctx.imageView {
        setImageResource(R.drawable.ic_play_circle)
    }

    private val durationBadge = ctx.textView {
        background = GradientDrawable().apply {
            cornerRadius = dip(4).toFloat()
            setColor(Color.parseColor("#66000000"))
        }
        textSize = 12f
        typeface = FontUtils.typeface(context)
        horizontalPadding = dip(4)
        setTextColor(Color.WHITE)
    }

    // Medya konteynırı (16:9 oranlı)
    private val mediaContainer = ctx.constraintLayout {
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        // Width is match-parent and height 0, so ConstraintLayout derives the height from the
        // ratio. At 320dp wide, 16:9 gives 180dp tall. bind may replace this ratio per media item.
        add(thumbnailImage, lParams(matchParent, 0) {
            topOfParent()
            dimensionRatio = "16:9"
        })
        // Constraining all four sides centres the 42dp play icon over the thumbnail.
        add(playIcon, lParams(dip(42), dip(42)) {
            topOfParent()
            bottomOfParent()
            endOfParent()
            startOfParent()
        })
        add(durationBadge, lParams(wrapContent, wrapContent) {
            margin = dip(8)
            startOfParent()
            topOfParent()
        })
    }

    private val descriptionView = ctx.textView {
        setTextColor(color(R.color.text_secondary))
        typeface = FontUtils.typeface(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
        textSize = 12f
    }

    /**
     * Shown only when the component has more content. Its taps go through onMarkupClick.
     */
    private val primaryButton = MaterialComponentsStyles(ctx).button.unelevatedWithIcon {
        id = View.NO_ID
        setIncludeFontPadding(false)
        // Clearing the icon tint draws the reward icon in its own colours instead of the text
        // colour.
        iconTintMode = null
        iconTint = null
        setTypeface(ResourcesCompat.getFont(this.context, R.font.barlow_semi_bold))
        textSize = 14f
        setText(R.string.learn_reward_button)
        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
        setTextColor(color(R.color.learn_reward_text))
        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
        iconPadding = dip(8)
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.learn_reward_ripple_highlight)
        setIconResource(R.drawable.ic_reward)
        cornerRadius = ctx.resources.getDimension(R.dimen.learn_view_button_size).toInt()
        setHeight(resources.getDimension(R.dimen.learn_view_button_size).toInt())
        // The first matching state wins, so an enabled button gets the reward colour and a
        // disabled one gets the shared disabled background.
        backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ),
            intArrayOf(
                ContextCompat.getColor(context, R.color.learn_reward_start),
                ContextCompat.getColor(context, R.color.disabled_button_background),
            )
        )
        iconSize = dip(20)
        iconPadding = dip(8)
        iconTint = null
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        minEms = 0
        minWidth = 0
        minHeight = 0
        minimumHeight = dip(32)
        insetBottom = 0
        insetTop = 0
        horizontalPadding = dip(0)
        offsetLeftAndRight(dip(0))
        offsetTopAndBottom(0)
    }

    /**
     * This is the filled bottom button, controlled by the component's filledButton data. Its tint
     * is saved just below so bind can restore it.
     */
    private val secondaryButton = MaterialComponentsStyles(ctx).button.unelevated {
        id = View.NO_ID
        setIncludeFontPadding(false)
        setTextColor(color(R.color.button_secondary_text))
        setTypeface(ResourcesCompat.getFont(this.context, R.font.barlow_bold))
        textSize = 14f
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.learn_button_ripple)
        cornerRadius = ctx.resources.getDimension(R.dimen.learn_view_button_size).toInt()
        setHeight(resources.getDimension(R.dimen.learn_view_button_size).toInt())
        backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ),
            intArrayOf(
                ContextCompat.getColor(context, R.color.button_primary),
                ContextCompat.getColor(context, R.color.disabled_button_background),
            )
        )
        setAutoSizeUniform(14)
    }

    /** The filled button's own enabled and disabled colours, put back when a component gives none. */
    private val secondaryButtonTint = secondaryButton.backgroundTintList

    /**
     * This is the text-style bottom button, controlled by the component's textButton data. bind
     * may override its text colour per component.
     */
    private val tertiaryButton = MaterialComponentsStyles(ctx).button.unelevated {
        id = View.NO_ID
        setIncludeFontPadding(false)
        setTextColor(color(R.color.text_secondary))
        setTypeface(ResourcesCompat.getFont(this.context, R.font.barlow_bold))
        textSize = 12f
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.learn_button_ripple)
        cornerRadius = ctx.resources.getDimension(R.dimen.learn_view_button_size).toInt()
        setHeight(resources.getDimension(R.dimen.learn_view_button_size).toInt())
        backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ),
            intArrayOf(
                ContextCompat.getColor(context, R.color.learn_reward_start),
                ContextCompat.getColor(context, R.color.disabled_button_background),
            )
        )
        setAutoSizeUniform(12)
    }

    private val actionsLayout = ctx.horizontalLayout {
        // Right-to-left order places the first child on the right. bind adds the text button
        // before the filled button, so the text button ends up on the right.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
    }


    private val statisticsLayout = ctx.verticalLayout()

    private val actionItemsLayout = ctx.verticalLayout()

    /**
     * The ids given to the card and the new badge let bind find them again through
     * root.findViewById.
     */
    override val root: View =
    ctx.frameLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        // The card carries all content. Its top margin starts at 15dp, and bind sets it to 15dp or
        // 0 depending on whether the new badge shows.
        add(view<MaterialCardView> {
            id = R.id.card
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            radius = dip(10).toFloat()
            cardElevation = 0f
            setStrokeColor(ColorStateList.valueOf(Color.parseColor("#999F5DC7")))
            strokeWidth = dip(3)
            setCardBackgroundColor(Color.WHITE)

            add(verticalLayout {
                add(titleView, lParams(matchParent, dip(56)))
                add(mediaContainer, lParams(matchParent, wrapContent) {
                    topMargin = dip(20)
                    horizontalMargin = dip(19)
                })
                add(descriptionView, lParams(matchParent, wrapContent) {
                    topMargin = dip(8)
                    horizontalMargin = dip(19)
                })
                add(primaryButton, lParams(wrapContent, wrapContent) {
                    gravity = Gravity.END
                    topMargin = dip(8)
                })
                add(statisticsLayout, lParams(matchParent, wrapContent) {
                    horizontalMargin = dip(19)
                    topMargin = dip(16)
                })
                add(actionItemsLayout, lParams(matchParent, wrapContent) {
                    horizontalMargin = dip(15)
                    topMargin = dip(16)
                })
                add(actionsLayout, lParams(matchParent, wrapContent) {
                    horizontalMargin = dip(16)
                    topMargin = dip(24)
                    bottomMargin = dip(16)
                })
            }, lParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            // With right-to-left layout, END gravity puts this image in the card's top-left
            // corner, 8dp from the edge and 4dp from the top.
            add(mainImage, lParams(dip(48), dip(48)) {
                gravity = Gravity.TOP or Gravity.END
                endMargin = dip(8)
                topMargin = dip(4)
            })
        }, lParams(matchParent, wrapContent) {
            gravity = Gravity.TOP
            topMargin = dip(15)
        })

        // The badge is a sibling of the card in the outer frame, so it can hang over the card's
        // border. START under right-to-left places it at the top-right.
        add(LearnItemViewFactory.createNewBadge(context).apply {
            id = R.id.new_badge
        }, lParams(dip(64), dip(32)) {
            gravity = Gravity.TOP or Gravity.START
        })
    }

    /**
     * Every part of the view is set again here, so nothing shown for one component is meant to
     * leak into the next. The list-like containers are emptied first, and each optional block
     * either fills or clears its part.
     */
    override fun bind(learnComponent: IncomeLearnResponse.LearnComponent) {
        // These two containers are emptied up front. Because of that, the actions block further
        // down needs no else branch when the list is null or empty.
        actionsLayout.removeAllViews()
        actionItemsLayout.removeAllViews()
        // Title and description are cleared when absent.
        titleView.text = learnComponent.title
        val description = learnComponent.description
        // A null description clears the text. Otherwise the value is rendered through setHtmlText
        // rather than assigned as plain text.
        if (description != null) descriptionView.setHtmlText(description) else descriptionView.text = null

        val newBadgeView = root.findViewById<FrameLayout>(R.id.new_badge)
        newBadgeView.isVisible = learnComponent.isNewComponent

        val cardView = root.findViewById<MaterialCardView>(R.id.card)
        cardView.let {
            (it.layoutParams as FrameLayout.LayoutParams).topMargin = dpToPx(if (learnComponent.isNewComponent) 15 else 0)
            // Assigning the same params object back makes the view request a new layout, so the
            // changed margin is applied.
            it.layoutParams = it.layoutParams
        }

        mediaContainer.isVisible = learnComponent.hasMedia
        // Only local drawables are loaded here, through Coil's image loader. A seen badge shows
        // the rounded placeholder. An unseen badge, or no badge at all, shows the collect-badge
        // icon.
        learnComponent.badge?.let { badge ->
            val placeholderResId =
                if (badge.isSeen) R.drawable.placeholder_rounded else R.drawable.ic_collect_badge
            mainImage.context.imageLoader.enqueue(
                ImageRequest.Builder(mainImage.context)
                    .data(placeholderResId)
                    .target(mainImage)
                    .build()
            )
        } ?: mainImage.context.imageLoader.enqueue(
            ImageRequest.Builder(mainImage.context)
                .data(R.drawable.ic_collect_badge)
                .target(mainImage)
                .build()
        )

        learnComponent.media?.let { media ->
            playIcon.isVisible = media.isVideo
            // Video taps go through onVideoClick, which passes the video URL on only when it is
            // not null.
            playIcon.setOnClickListener { onVideoClick(media, this, it) }
            durationBadge.isVisible = media.isVideo
            // The badge text comes from media.formatDuration. It is only visible for videos.
            durationBadge.text = media.formatDuration()

            media.pictureUrl?.let { url ->
                thumbnailImage.loadRoundedImageWithPlaceholder(url, dpToPx(10))
            }
            // Without a picture URL the bundled thumbnail is shown, so an image from a previous
            // component is replaced.
            if (media.pictureUrl == null) thumbnailImage.setImageResource(R.drawable.thumbnail)

            if (!media.isVideo) {
                // For still images, tapping the thumbnail reports the picture URL through
                // onImageClickListener.
                thumbnailImage.setOnClickListener {
                    onImageClick(
                        media,
                        this,
                        it
                    )
                }
            } else {
                // For videos, the thumbnail gets a listener that does nothing, which replaces any
                // image listener from an earlier bind. Playback starts from the play icon.
                thumbnailImage.setOnClickListener { onThumbnailNoOpClick(it) }
            }

            // When hasValidDimension passes, the media's dimension string becomes the constraint
            // ratio. Otherwise the ratio goes back to 16:9, so an earlier component's ratio never
            // remains.
            if (media.hasValidDimension()) {
                val params = thumbnailImage.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = media.dimension
                thumbnailImage.layoutParams = params
            } else {
                val params = thumbnailImage.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "16:9"
                thumbnailImage.layoutParams = params
            }

        }



        // Visibility comes from hasMore, but the listener depends on moreAction. A visible button
        // with no moreAction therefore ignores taps.
        primaryButton.isVisible = learnComponent.hasMore

        val moreAction = learnComponent.moreAction
        if (moreAction != null) {
            primaryButton.setOnClickListener { onMarkupClick(moreAction, this, learnComponent, it) }
        } else {
            primaryButton.setOnClickListener(null)
        }

        // addStatistics returns Unit, which is never null. The removeAllViews branch therefore
        // runs only when statistics is null or empty.
        learnComponent.statistics?.takeIf { it.isNotEmpty() }?.let {
            addStatistics(it)
        } ?: statisticsLayout.removeAllViews()

        learnComponent.actions?.takeIf { it.isNotEmpty() }?.let {
            // The divider under the last action item is requested only when at least one bottom
            // button is flagged to show, which separates the items from that row.
            addActionItems(
                it,
                learnComponent.id ?: "",
                learnComponent.hasTextButton || learnComponent.hasFilledButton
            )
        }


        val textButton = learnComponent.textButton
        if (textButton != null) {
            // The button is added only when the data is present and hasTextButton is true. With no
            // actionUrl it stays visible but tapping does nothing.
            if (learnComponent.hasTextButton) {
                val textButtonTargetUrl = textButton.actionUrl
                if (textButtonTargetUrl != null) {
                    tertiaryButton.setOnClickListener {
                        onPrimaryButtonClick(
                            this,
                            textButtonTargetUrl,
                            learnComponent,
                            it
                        )
                    }
                } else {
                    tertiaryButton.setOnClickListener(null)
                }
                // An unparsable or missing colour string yields null, and the text colour falls
                // back to the default secondary colour.
                textButton.color?.let { ResourceUtils.parseColorOrNull(it) }?.let {
                    tertiaryButton.setTextColor(
                        it
                    )
                } ?: tertiaryButton.setTextColor(ctx.color(R.color.text_secondary))
                textButton.text?.let { tertiaryButton.text = it }
                // A zero width with weight 1 splits the row equally when both buttons show, and
                // gives one button the full width when it is alone. When the filled button also
                // shows, this button's end margin (its left side under right-to-left) adds 4dp
                // toward it.
                actionsLayout.addView(tertiaryButton, LinearLayout.LayoutParams(0, wrapContent).apply {
                    weight = 1f
                    if (learnComponent.hasFilledButton) endMargin = dpToPx(4)
                })
            } else {
                actionsLayout.removeView(tertiaryButton)
            }
        }

        val filledButton = learnComponent.filledButton
        if (filledButton != null) {
            // This mirrors the text-button block. The filled button's 4dp start margin (its right
            // side here) faces the text button, so the two form an 8dp gap.
            if (learnComponent.hasFilledButton) {
                val filledButtonTargetUrl = filledButton.actionUrl
                if (filledButtonTargetUrl != null) {
                    secondaryButton.setOnClickListener {
                        onSecondaryButtonClick(
                            this,
                            filledButtonTargetUrl,
                            learnComponent,
                            it
                        )
                    }
                } else {
                    secondaryButton.setOnClickListener(null)
                }
                // A parsed colour is applied with setBackgroundColor. Otherwise the saved tint
                // list is put back, so a colour from an earlier bind does not remain.
                filledButton.color?.let { ResourceUtils.parseColorOrNull(it) }?.let {
                    secondaryButton.setBackgroundColor(
                        it
                    )
                } ?: run { secondaryButton.backgroundTintList = secondaryButtonTint }
                filledButton.text?.let { secondaryButton.text = it }
                actionsLayout.addView(secondaryButton, LinearLayout.LayoutParams(0, wrapContent).apply {
                    weight = 1f
                    if (learnComponent.hasTextButton) startMargin = dpToPx(4)
                })
            } else {
                actionsLayout.removeView(secondaryButton)
            }
        }
    }

    /**
     * The container is rebuilt from scratch on each call. Every item is marked positive and gets a
     * 16dp top margin, and its tap sends the action URL together with learnComponentId.
     */
    fun addActionItems(
        learnActionData: List<IncomeLearnResponse.Action>,
        learnComponentId: String,
        hasBottomDivider: Boolean,
    ) {
        actionItemsLayout.removeAllViews()
        // Only the last index can show a divider. For example, three actions with hasBottomDivider
        // true give the divider to index 2 alone, and with the flag false none show one.
        learnActionData.forEachIndexed { index, action ->
            actionItemsLayout.addView(
                LearnItemViewFactory.createActionItem(
                    context = ctx,
                    action = action,
                    isPositive = true,
                    showDivider = hasBottomDivider && index == learnActionData.lastIndex,
                    onActionClick = { actionUrl -> onActionClickListener(actionUrl, learnComponentId) }
                ),
                ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
                    topMargin = dpToPx(16)
                }
            )
        }
    }

    /**
     * A 1dp separator always comes first. Each statistic row is 40dp tall, with a 16dp top margin
     * for the first row and 10dp for the rest.
     */
    fun addStatistics(statistics: List<IncomeLearnResponse.Statistic>) {
        statisticsLayout.removeAllViews()
        // For example, three statistics produce four children: the separator, then rows with 16dp,
        // 10dp and 10dp top margins. An empty list adds nothing, but bind never passes one.
        statistics.forEachIndexed { index, data ->
            if (index == 0) {
                statisticsLayout.addView(
                    ctx.imageView {
                        setImageResource(R.drawable.statistic_divider)
                        // FIT_XY stretches the separator drawable across the full width at 1dp
                        // height.
                        scaleType = ImageView.ScaleType.FIT_XY
                    },
                    ViewGroup.LayoutParams(matchParent, dpToPx(1))
                )
                statisticsLayout.addView(
                    LearnItemViewFactory.createStatisticItem(ctx, data).root,
                    ViewGroup.MarginLayoutParams(matchParent, dpToPx(40)).apply { topMargin = dpToPx(16) }
                )
            } else {
                statisticsLayout.addView(
                    LearnItemViewFactory.createStatisticItem(ctx, data).root,
                    ViewGroup.MarginLayoutParams(matchParent, dpToPx(40)).apply { topMargin = dpToPx(10) }
                )

            }
        }
    }

    private fun onThumbnailNoOpClick(view: View) {
        //no-op
    }

    /**
     * Nothing is reported when the media has no picture URL.
     */
    private fun onImageClick(media: IncomeLearnResponse.Media, root: LearnComponentView, it: View) {
        media.pictureUrl?.let {
            onImageClickListener(it)
        }
    }

    private fun onVideoClick(
        media: IncomeLearnResponse.Media,
        itemViewHolder: LearnComponentView,
        view: View
    ) {
        media.videoUrl?.let {
            onVideoClickListener(it)
        }
    }

    private fun onMarkupClick(
        markupAction: IncomeLearnResponse.MoreAction,
        root: LearnComponentView,
        learn: IncomeLearnResponse.LearnComponent,
        view: View,
    ) {
        // A null or empty markup key falls back to the plain action URL, and with no URL the tap
        // does nothing. A non-empty key sends the whole MoreAction to onMarkupClickListener.
        if (markupAction.markupKey.isNullOrEmpty()) {
            markupAction.actionUrl?.let {
                onActionClickListener(it, learn.id ?: "")
            }
        } else {
            onMarkupClickListener(markupAction, learn.id ?: "")
        }

    }

    /**
     * Called from the text-style bottom button. The URL was captured as non-null at bind time.
     */
    private fun onPrimaryButtonClick(
        root: LearnComponentView,
        targetUrl: String,
        learn: IncomeLearnResponse.LearnComponent,
        view: View
    ) {
        onActionClickListener(targetUrl, learn.id ?: "")
    }

    /**
     * Called from the filled bottom button, and reports the same way as the text button.
     */
    private fun onSecondaryButtonClick(
        root: LearnComponentView,
        targetUrl: String,
        learn: IncomeLearnResponse.LearnComponent,
        view: View
    ) {
        onActionClickListener(targetUrl, learn.id ?: "")
    }

}
