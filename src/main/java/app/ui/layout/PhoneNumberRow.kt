/*
 * Builds a vertical column. At the top is a 49 dp tall rounded card row with a 24 dp phone icon
 * and the phone number text; below it is a 150 by 44 dp outlined edit button. phoneView is created
 * eagerly, while icon and button are lazies that root's initializer forces during construction, so
 * all views exist once the object is built. No click handling is set here: callers reach the
 * button through its public property and set the number through PhoneNumberView's setPhoneNumber.
 */
package app.ui.layout

import ir.mimelin.android.R

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.extensions.setCenterAlignment
import app.util.DimensionUtils
import app.util.FontUtils
import com.google.android.material.button.MaterialButton
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * UiComponent showing a phone number row (icon + text) and an edit button below it.
 */
class PhoneNumberRow(
    private val context: Context
) : PhoneNumberView {

    // ── helpers ───────────────────────────────────────────────
    override val ctx: Context get() = context

    // ── displayed elements ─────────────────────────────────────
    override val phoneView: TextView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id              = View.NO_ID
        typeface        = FontUtils.medium(context)
        textSize        = 16f
        setCenterAlignment()
    }

    /** Phone icon */
    val icon: ImageView by lazy {
        ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setImageResource(R.drawable.ic_phone)
        }
    }

    /** “Edit” button */
    val button: MaterialButton by lazy {
        outlinedButton(
            textRes       = R.string.edit,
            iconPadding   = DimensionUtils.dip(ctx, 10)
        )
    }

    // ── root container ─────────────────────────────────────────
    override val root: LinearLayout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        orientation = LinearLayout.VERTICAL

        // inner row (icon + text)
        addView(LinearLayout(context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // Fixed left-to-right, so the icon stays left of the number in any locale.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            // Only the inner row gets the card background; the button sits outside it.
            setBackgroundResource(R.drawable.bg_card_rounded)

            // icon
            addView(icon, LinearLayout.LayoutParams(DimensionUtils.dip(context, 24), DimensionUtils.dip(context, 24)).apply {
                // Centres the 24 dp icon within the 49 dp row height.
                gravity = Gravity.CENTER_VERTICAL
                marginStart = DimensionUtils.dip(context, 12)
            })

            // text
            addView(phoneView, LinearLayout.LayoutParams(0, MATCH_PARENT).apply { weight = 1f })
        }, LinearLayout.LayoutParams(MATCH_PARENT, DimensionUtils.dip(context, 49)))

        // button
        addView(button, LinearLayout.LayoutParams(DimensionUtils.dip(context, 150), DimensionUtils.dip(context, 44)).apply {
            // Separates the button from the 49 dp card above.
            topMargin = DimensionUtils.dip(context, 16)
            gravity = Gravity.CENTER_HORIZONTAL
        })
    }

    /** An outlined Material button showing the text [textRes], with [iconPadding] px before an icon. */
    private fun outlinedButton(textRes: Int, iconPadding: Int): MaterialButton =
        MaterialComponentsStyles(ctx).button.outlined {
            setText(textRes)
            // The this qualifier is required: inside the lambda, the parameter of the same name
            // shadows the button's property, and the parameter cannot be reassigned.
            this.iconPadding = iconPadding
        }
}
