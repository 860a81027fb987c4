/*
 * Builds a horizontal banner row, forced left-to-right, holding a red warning icon, a message icon
 * and a single-line red message text that takes the remaining width. messageView is created as its
 * own property before root, so that root's initializer can add it. Callers reach it through
 * MessageHost to set the message. Padding and margins are 8 dp, converted by multiplying by screen
 * density.
 */
package app.ui.layout

import ir.mimelin.android.R

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewUtils
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

/**
 * Builds at runtime:
 *  ‣ LinearLayout (root)
 *      ├─ ImageView  (warning icon)
 *      ├─ ImageView  (message icon)
 *      └─ TextView   (message text, flexible)
 */
class MessageBanner(
    private val context: Context,
) : MessageHost {

    // ── helpers ───────────────────────────────────────────────
    override val ctx: Context get() = context

    // ── internal components ────────────────────────────────────
    override val messageView: TextView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id               = View.NO_ID
        setTextIsSelectable(true)
        // One line only. With the end ellipsis, a long message is cut to fit the width left after
        // the icons.
        setSingleLine()
        ellipsize        = TextUtils.TruncateAt.END

        // resource colours ---------------------------------------------------
        setTextColor    (ResourceUtils.getColor(context, R.color.red))
        // Links use the same red as the text, so colour does not set them apart.
        setLinkTextColor(ResourceUtils.getColor(context, R.color.red))
        textSize        = 12f
        typeface        = FontUtils.regular(context)

        gravity         = Gravity.CENTER_VERTICAL
        // 8 dp in pixels, truncated: density 1.5 gives 12, density 2.75 gives 22.
        val spacing     = (context.resources.displayMetrics.density * 8).toInt()
        setPadding(spacing, spacing, spacing, spacing)
    }

    override val root: LinearLayout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id           = View.NO_ID
        ViewUtils.setBackgroundResource(this, R.drawable.bg_card_rounded)
        // Fixed left-to-right, so the warning icon stays on the left and marginStart means left
        // even in RTL locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        // ── warning icon ───────────────────────
        addView(context.viewFactory.invoke(ImageView::class.java, context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setImageResource(R.drawable.ic_warning_solid_red)
        }, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))

        // ── message icon  ────────
        addView(context.viewFactory.invoke(ImageView::class.java, context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setImageResource(R.drawable.ic_message)
        }, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            marginStart = (context.resources.displayMetrics.density * 8).toInt()
            gravity = Gravity.CENTER
        })

        // ── message text  ────────
        addView(messageView, LinearLayout.LayoutParams(0, MATCH_PARENT).apply {
            // Zero width plus weight 1 gives the text all the width not taken by the two icons and
            // their margins.
            weight      = 1f
            gravity     = Gravity.CENTER_VERTICAL
            marginStart = (context.resources.displayMetrics.density * 8).toInt()
            marginEnd   = (context.resources.displayMetrics.density * 8).toInt()
        })
    }
}
