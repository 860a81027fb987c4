/*
 * Builds a rounded card, laid out right to left, with a tappable bag icon and a hidden panel
 * holding an offer label, a discount image and a profit amount. Tapping the icon calls
 * setExtended, which animates the panel between covering only the icon and spanning the card.
 * Tapping the widened panel hands the current markUpKey to the callback. setProfit fills the texts
 * and hides the card for zero profit, while setShown scales the whole card in or out, collapsing
 * the panel first if it is open. All views are built once in init, where views referenced by
 * constraints get generated ids before they are used.
 */
package app.ui.layout

import ir.mimelin.android.R

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.google.android.material.card.MaterialCardView

import app.ui.extensions.getOrCreateViewId
import app.ui.params.createLayoutParams
import app.util.color
import app.ui.sizes.extendedContentWidth
import app.util.PriceFormatter
import app.util.enFontDigits
import app.util.setVisible
import app.util.show
import app.util.typeFaceFont
import app.util.typeFaceFontAwesome
import app.util.typeFaceFontb
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.util.dp

class ProfitCard(ctx: Context, private val onMarkUpClickListener: (String) -> Unit) : ProfitSettings {

    /**
     * Key handed to onMarkUpClickListener on panel taps; it stays null until setMarkUpKey is
     * called, and a null or empty key makes taps do nothing.
     */
    private var markUpKey: String? = null
    /**
     * The running scale animation, kept so that a new show or hide request can cancel it before
     * starting another.
     */
    private var scaleAnimator: ValueAnimator? = null

    override val ctx: Context = ctx

    private val contentLayout: ConstraintLayout
    private val iconView: ImageView
    private val amountView: TextView
    val labelView: TextView
    override val root: MaterialCardView

    /**
     * Whether the panel is in its widened state; it is changed only by setExtended, after the
     * transition has begun.
     */
    private var expanded = false

    init {
        val sdk = Build.VERSION.SDK_INT

        amountView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setTextColor(context.color(R.color.label))
            textSize = 14f
            typeface = app.util.FontUtils.regular(context)
        }

        // Gets a generated id because discountView is constrained to its start edge.
        labelView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.generateViewId()
            typeface = context.typeFaceFontAwesome
            setText(R.string.offer_display)
            setTextColor(Color.parseColor("#FFD700"))
            setShadowLayer(
                dp(2).toFloat(), 0f, dp(1).toFloat(),
                ContextCompat.getColor(context, R.color.shadow_color)
            )
        }

        // Starts transparent and in the collapsed placement; setExtended makes it opaque when
        // widening.
        contentLayout = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.generateViewId()
            alpha = 0f
            isClickable = true
            isFocusable = true
            setOnClickListener {
                markUpKey?.takeIf { it.isNotEmpty() }?.let(onMarkUpClickListener)
            }
            addView(labelView, createLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                // re-applies the current end margin as a relative margin
                val endMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd else rightMargin
                endToEnd = PARENT_ID
                if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd = endMargin else rightMargin = endMargin
                topToTop = PARENT_ID
                topMargin = dp(8)
                validate()
            })
            addView(amountView, createLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                bottomToBottom = PARENT_ID
                bottomMargin = dp(4)
                val endMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd else rightMargin
                endToEnd = PARENT_ID
                if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd = endMargin else rightMargin = endMargin
                validate()
            })

            // Vertically centred, with its end anchored to labelView's start at dp(30), so it sits
            // beside the label.
            val discountView = context.viewFactory.invoke(ImageView::class.java, context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                setImageResource(R.drawable.discount_tall)
            }
            addView(discountView, createLayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                val endMargin = dp(30)
                endToStart = labelView.getOrCreateViewId()
                if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd = endMargin else rightMargin = endMargin
                validate()
            })
        }

        // Needs a generated id because contentLayout's startToStart constraint refers to it.
        iconView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.bag)
            scaleType = ImageView.ScaleType.FIT_XY
        }

        root = ctx.viewFactory.invoke(MaterialCardView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // The inner layouts inherit this RTL direction, so start is the right edge and end is
            // the left edge, and every endToEnd constraint below anchors to the left.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            radius = dp(28).toFloat()
            cardElevation = dp(3).toFloat()

            val innerLayout = ConstraintLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID

                val backgroundView = context.viewFactory.invoke(ImageView::class.java, context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    id = View.generateViewId()
                    setImageResource(R.drawable.bag_o)
                    scaleType = ImageView.ScaleType.FIT_XY
                }
                addView(backgroundView, createLayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    val margin = dp(-16)
                    leftMargin = margin
                    topMargin = margin
                    rightMargin = margin
                    bottomMargin = margin
                    validate()
                })

                // The icon sits at the end (left) edge and is vertically centred; a tap on it
                // toggles expansion.
                addView(iconView, createLayoutParams(dp(56), dp(56)).apply {
                    val endMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd else rightMargin
                    endToEnd = PARENT_ID
                    if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd = endMargin else rightMargin = endMargin
                    topToTop = PARENT_ID
                    bottomToBottom = PARENT_ID
                    validate()
                })

                // Collapsed placement: the panel runs from iconView's start edge to the parent's
                // end, so it covers exactly the icon's span until setExtended widens it.
                addView(contentLayout, createLayoutParams(MATCH_CONSTRAINT, MATCH_PARENT).apply {
                    val endMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd else rightMargin
                    endToEnd = PARENT_ID
                    if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd = endMargin else rightMargin = endMargin
                    val startMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart else leftMargin
                    startToStart = iconView.getOrCreateViewId()
                    if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart = startMargin else leftMargin = startMargin
                    validate()
                })
                // contentLayout was added after the icon, so this raises the icon above it;
                // otherwise the clickable panel would cover the icon and take its taps.
                iconView.bringToFront()
                iconView.setOnClickListener {
                    setExtended(!expanded)
                }
            }
            addView(innerLayout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
            })
        }
    }

    /**
     * Calls root.show() only when shown is true, then scales the card to 1 or 0. If the panel is
     * expanded, it collapses first, and scaling starts only when that transition ends. When
     * hiding, nothing is called on root apart from the scale, so the card simply ends at scale 0.
     */
    override fun setShown(shown: Boolean) {
        if (shown)
            root.show()
        if (expanded) {
            setExtended(false) {
                postScale(shown)
            }
        } else
            postScale(shown)
    }

    /**
     * Animates the panel between its collapsed and widened constraints with a 200 ms
     * AutoTransition. onTransitionEnd runs only from the transition listener, so it is never
     * called when the state already matches and the method returns early.
     */
    override fun setExtended(extended: Boolean, onTransitionEnd: () -> Unit) {
        if (extended == expanded) return  // change only if it is needed

        val params = contentLayout.layoutParams as ConstraintLayout.LayoutParams

        // Finishes any transition still running on root, so the new one starts from settled
        // bounds.
        TransitionManager.endTransitions(root)

        val transition = AutoTransition().apply {
            duration = 200
            addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    onTransitionEnd.invoke()
                }
                override fun onTransitionStart(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}
            })
        }

        // Must come before the parameter changes: it records the current layout and then animates
        // to the one applied below.
        TransitionManager.beginDelayedTransition(root, transition)

        val sdk = Build.VERSION.SDK_INT
        // Collapse: hides the panel and reattaches its start to iconView's start with width
        // MATCH_CONSTRAINT, the same placement as in init; the margins are read and written back
        // as they are.
        if (!extended) {
            contentLayout.alpha = 0f
            val endMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) params.marginEnd else params.rightMargin
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) params.marginEnd = endMargin else params.rightMargin = endMargin
            val startMargin = if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) params.marginStart else params.leftMargin
            params.startToStart = iconView.getOrCreateViewId()
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) params.marginStart = startMargin else params.leftMargin = startMargin
            params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        } else {
            contentLayout.alpha = 1f
            val startMargin = dp(18)
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) params.marginStart = startMargin else params.leftMargin = startMargin
            val endMargin = dp(64)
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) params.marginEnd = endMargin else params.rightMargin = endMargin
            params.width = extendedContentWidth()
        }

        expanded = extended
        // Reassigning the mutated params requests a new layout, which the delayed transition
        // animates.
        contentLayout.layoutParams = params
    }

    override fun setMarkUpKey(markUpKey: String?) {
        this.markUpKey = markUpKey
    }

    /**
     * Only general offers rewrite labelView; otherwise it keeps its last text, which is
     * R.string.offer_display at first. For a general offer that is not count based, baseRial 25000
     * is passed to priceFormat as 2500; integer division drops the last digit, so 12345 gives
     * 1234.
     */
    override fun setProfit(
        profit: Long,
        isGeneral: Boolean,
        isCountBased: Boolean,
        baseRial: Int
    ) {
        root.setVisible(profit != 0L)

        if (isGeneral) {
            if (isCountBased)
                labelView.text = ctx.getString(R.string.general_count_offer_display)
            else
                labelView.text = ctx.getString(
                    R.string.general_offer_display,
                    PriceFormatter.priceFormat((baseRial / 10).toLong()).enFontDigits()
                )
        }
        // Formats profit as given, without the division by 10 that is applied to baseRial above.
        amountView.text = PriceFormatter.buildPriceText(
            PriceFormatter.priceFormat(profit),
            ctx.getString(R.string.toman),
            -1,
            -1,
            ctx.typeFaceFont,
            ctx.typeFaceFontb,
            14f,
            12f
        )
    }

    /**
     * Defers the animation to root's message queue, so it starts after already queued work such as
     * pending layout.
     */
    private fun postScale(visible: Boolean) {
        root.post {
            animateScale(visible)
        }
    }

    /**
     * Cancels any running scale, then animates both axes from the current scaleX to 1 or 0 over
     * 200 ms. Because it starts from the current value, a reversal midway continues from there;
     * for example, hiding at scale 0.6 runs from 0.6 to 0.
     */
    private fun animateScale(visible: Boolean) {
        scaleAnimator?.cancel()
        scaleAnimator = ValueAnimator.ofFloat(
            root.scaleX, if (!visible) 0f else 1f
        ).apply {
            duration = 200
            addUpdateListener {
                val scale = it.animatedValue as Float
                root.scaleX = scale
                root.scaleY = scale
            }
            start()
        }
    }

}
