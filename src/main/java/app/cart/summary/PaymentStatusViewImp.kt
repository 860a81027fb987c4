/*
 * Shows a one-line payment result banner: a centered title with a right-hand icon on a rounded
 * background, inside an RTL ConstraintLayout. The init block builds the title and a
 * GradientDrawable first, then root, which uses that same drawable as its own background. A caller
 * then passes resource ids to showStatus, which sets the text and icon. showStatus also tints the
 * title and the shared drawable red for a failed payment or green for a successful one.
 */
package app.cart.summary

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import colors.ColorResolver
import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.R
import app.util.FontUtils
import app.util.ResourceUtils
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class PaymentStatusViewImp(override val ctx: Context) : PaymentStatusView {

    override val root: ConstraintLayout

    /**
     * titleRes is a string resource and iconTitle a drawable resource, and both are resolved
     * through ctx.
     */
    override fun showStatus(titleRes: Int, iconTitle: Int, isSuccessfulPayment: Boolean) {
        with(titleView) {
            text = ctx.getString(titleRes)
            // The icon goes only in the right slot; a 0 in any slot, including iconTitle, means no
            // drawable there.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, iconTitle, 0)
        }

        // The two branches cover both Boolean values: failure gets red text on a red-tinted
        // background, success gets green on green.
        if (isSuccessfulPayment.not()) {
            titleView.apply {
                setTextColor(
                        ColorResolver.resolve(context, R.color.colorRedError)
                )
            }
            // Tinting the drawable held in background also recolors root, since root uses that
            // same instance.
            background.setTint(ResourceUtils.getColor(ctx, R.color.colorRedError1))
        } else if (isSuccessfulPayment) {
            titleView.apply {
                setTextColor(
                        ColorResolver.resolve(context, R.color.colorGreenDark)
                )
            }
            background.setTint(ResourceUtils.getColor(ctx, R.color.colorGreenLight1))
        }
    }

    private val background: GradientDrawable
    private val titleView: TextView

    init {
        titleView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0))
            .apply { id = View.NO_ID }.apply {
            typeface = FontUtils.getRegularTypeface(ctx)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ColorResolver.resolve(context, R.color.colorGrayDark3))
            compoundDrawablePadding = (12 * context.resources.displayMetrics.density).toInt()
            gravity = Gravity.CENTER
            // Only the vertical padding changes, to 4dp, while the existing left and right padding
            // is kept.
            val verticalPadding = (4 * context.resources.displayMetrics.density).toInt()
            setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
        }

        // Only the 5dp corner radius is set here; the fill color comes from the tint in
        // showStatus.
        background = GradientDrawable().apply {
            cornerRadius = ctx.resources.displayMetrics.density * 5f
        }

        root = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // The qualified this is required because inside apply a bare background would name the
            // ConstraintLayout's own property.
            background = this@PaymentStatusViewImp.background
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            // The title fills the width between 16dp side margins and is 32dp tall, so at density
            // 2 it is 64px high with 32px margins.
            val titleParams = LayoutParamsFactory.create(
                this,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (32 * context.resources.displayMetrics.density).toInt()
            ).apply {
                val startMarginPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = PARENT_ID
                // Relative margins are only available from API 17
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 17) marginStart = startMarginPx else leftMargin = startMarginPx
                val endMarginPx = (16 * context.resources.displayMetrics.density).toInt()
                endToEnd = PARENT_ID
                if (sdkInt >= 17) marginEnd = endMarginPx else rightMargin = endMarginPx
                validate()
            }
            addView(titleView, titleParams)
        }
    }
}
