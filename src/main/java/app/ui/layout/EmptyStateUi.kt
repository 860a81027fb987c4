/*
 * Builds an empty-state screen: a ScrollView holding a vertical LinearLayout of up to four views,
 * added in the order image, helper text, title, button. Each view comes from its own lazy, which
 * yields null when its resource id is null, and the public properties delegate to those lazies.
 * The root initializer reads all four, so every present view is created during construction. The
 * lazy holders must stay declared above root, because a property initialized later would still be
 * null when root runs.
 */
package app.ui.layout

import ir.mimelin.android.R

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ui.extensions.setCenterAlignment
import colors.ColorResolver
import app.util.FontUtils
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

/**
 * Empty state screen: an optional image, helper text, title and button,
 * centred in a scrollable vertical column.
 */
class EmptyStateUi(
    override val ctx: Context,
    @DrawableRes imageRes: Int?,
    @StringRes titleRes: Int?,
    @StringRes helperRes: Int?,
    @StringRes buttonTextRes: Int?,
    onButtonClickListener: (View) -> Unit
) : Ui {

    /**
     * A null imageRes gives a null image, and root then skips it.
     */
    private val imageLazy = lazy {
        imageRes?.let { res ->
            ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                setImageResource(res)
            }
        }
    }

    private val titleLazy = lazy {
        titleRes?.let { res ->
            ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                setTextColor(ColorResolver.getColor(context, R.color.empty_state_view_title))
                setCenterAlignment()
                typeface = FontUtils.regular(context)
                // Text size is in sp; the helper below uses 18, so it reads larger than the title.
                textSize = 14f
                setText(res)
            }
        }
    }

    private val helperLazy = lazy {
        helperRes?.let { res ->
            ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                setTextColor(ColorResolver.getColor(context, R.color.empty_state_view_helper))
                setCenterAlignment()
                typeface = FontUtils.semiBold(context)
                textSize = 18f
                setText(res)
            }
        }
    }

    /**
     * Null when buttonTextRes is null, so no button is added.
     */
    private val buttonLazy = lazy {
        buttonTextRes?.let { res ->
            createOutlinedButton(
                text           = res,
                textColorRes   = R.color.offer_card_cta,
                cornerRadius   = ctx.resources.getDimensionPixelSize(R.dimen.max_corner_radius),
                textSize       = 16f,
                icon           = R.drawable.ic_chevron,
                iconColorRes   = R.color.offer_card_cta,
                strokeColorRes = R.color.offer_card_cta,
                strokeWidth    = dpToPx(3)
            ).apply {
                // Forwards the clicked view to the constructor's listener on each tap.
                setOnClickListener { onButtonClickListener(it) }
                // No gap between the text and the chevron icon.
                iconPadding = 0
                // start padding only; the other sides keep their values
                val startPadding = dpToPx(24)
                // setPaddingRelative needs API 17. On older devices start is taken as left, and
                // the right padding is kept instead of the end padding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    setPaddingRelative(startPadding, paddingTop, paddingEnd, paddingBottom)
                } else {
                    setPadding(startPadding, paddingTop, paddingRight, paddingBottom)
                }
            }
        }
    }

    val image by imageLazy
    val helper by helperLazy
    val title by titleLazy
    val button by buttonLazy

    override val root: ScrollView = run {
        val layout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL
            // Forces right-to-left on the whole column. Each child is centred and side margins are
            // equal, so this mostly affects start-relative values inside children, such as the
            // button's start padding on API 17 and up.
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            image?.let { // Add image if present
                addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                })
            }

            helper?.let { // Add helper if present
                addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    leftMargin = dpToPx(24)
                    // Copies the 24 dp just set, so the text is inset equally on both sides.
                    rightMargin = leftMargin
                    topMargin = dpToPx(32)
                })
            }

            title?.let { // Add title if present
                addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    leftMargin = dpToPx(24)
                    rightMargin = leftMargin
                    // Only 8 dp below the helper, against 32 dp above the helper and the button,
                    // so helper and title read as one block.
                    topMargin = dpToPx(8)
                })
            }

            button?.let { // Add button if present
                addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dpToPx(32)
                })
            }
        }
        // The column has wrap-content height, so it stays at the top when shorter than the
        // ScrollView and scrolls when taller.
        ScrollView(layout.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // -1: no gravity
            addView(layout, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY })
        }
    }
}
