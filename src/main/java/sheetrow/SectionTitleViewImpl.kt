/*
 * Builds a section header row in code: a title text and a "more" button placed in a frame layout
 * forced to right-to-left, so START puts the title on the right and END puts the button on the
 * left. The fixed productType styles both views at construction. setTitleRow must then be called
 * to fill the text, paint the title background, apply the CHARITY button changes, and set the
 * button's visibility and click handler.
 */
package sheetrow

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import colors.ColorResolver
import com.google.android.material.button.MaterialButton
import app.util.FontUtils
import app.ui.extensions.setCenterAlignment
import app.util.dpToPx
import app.charity.model.ShopType
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.core.wrapCtxIfNeeded
import ir.mimelin.android.R
import views.TextViewUtils
import app.util.ViewExtensions
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * Default implementation of [SectionTitleView].
 *
 * Programmatic views built with Splitties (no XML layout files).
 */
internal class SectionTitleViewImpl(override val ctx: Context, val productType: ShopType) : SectionTitleView {

    /**
     * Height is fixed to 32dp by the root layout params. Only horizontal padding is set to 16dp,
     * keeping the view's existing top and bottom padding.
     */
    val titleView: TextView =
        ctx.textView {
            val horizontalPadding = dpToPx(16)
            setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
            textSize = 12f
            setCenterAlignment()

            if (productType == ShopType.BRAND) {
                // Brand headers use dark text on an outlined background; the
                // gradient fill is painted later from [setTitleRow].
                TextViewUtils.applyTextColor(this, Color.BLACK)
                ViewExtensions.loadDrawable(context, R.drawable.bg_section_header_outlined_brand) {
                    background = it
                }
            } else {
                TextViewUtils.applyTextColor(this, Color.parseColor("#5F5F5F"))
                // No background yet; setTitleRow supplies the rounded colour card for non-brand
                // types.
                background = null
            }
            typeface = FontUtils.medium(context)
        }
    /**
     * Built inside run so the icon, text size and radius locals do not become fields. BRAND gets a
     * left chevron and smaller text.
     */
    val moreButton: MaterialButton = run {
        val iconRes = if (productType == ShopType.BRAND) R.drawable.ic_chevron_left_black else R.drawable.ic_chevron_right_black
        val textSize = if (productType == ShopType.BRAND) 10f else 12f
        // The same more_button dimension serves as both the corner radius and the button height
        // below.
        val cornerRadius = ctx.resources.getDimension(R.dimen.more_button).toInt()
        // MaterialButton needs a Material Components theme, so it is built from a context that
        // carries one.
        val themedContext = MaterialComponentsStyles(ctx).ctx
        MaterialButton(
            themedContext.wrapCtxIfNeeded(0),
            null,
            R.attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
        ).apply {
            id = View.NO_ID
            includeFontPadding = false
            // Tint is cleared so the icon drawable keeps its own colours.
            setIconTintMode(null)
            iconTint = null

            setTypeface(ResourcesCompat.getFont(context, R.font.body))
            setTextSize(textSize)
            setText(R.string.store_view_more)
            iconGravity = MaterialButton.ICON_GRAVITY_END
            setTextColor(ColorResolver.resolve(context, R.color.cdd_status_text_dark))
            iconGravity = MaterialButton.ICON_GRAVITY_END
            iconPadding = (8 * context.resources.displayMetrics.density).toInt()
            setInsetBottom(0)
            setInsetTop(0)
            setRippleColorResource(R.color.cdd_ripple)
            setIconResource(iconRes)
            setCornerRadius(cornerRadius)
            setHeight(context.resources.getDimension(R.dimen.more_button).toInt())
            // Rows are matched in order: an enabled button takes dim_white_3 and a disabled one
            // takes cdd_white_one.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            )
            val color = intArrayOf(
                ContextCompat.getColor(context, R.color.dim_white_3),
                ContextCompat.getColor(context, R.color.cdd_white_one)
            )
            backgroundTintList = ColorStateList(states, color)
            // BRAND text uses the same helper and colour as the non-brand title, while other types
            // use the resolved status colour.
            if (productType == ShopType.BRAND) {
                TextViewUtils.applyTextColor(this, Color.parseColor("#5F5F5F"))
            } else {
                setTextColor(ColorResolver.resolve(context, R.color.cdd_status_text_dark))
            }
            // Final icon metrics: a 28dp icon with 12dp spacing to the text.
            iconSize = dpToPx(28)
            iconPadding = dpToPx(12)
            iconTint = null
            // Minimums are zeroed so the button wraps its content, then a 32dp minimum height
            // matches the title row.
            setMinEms(0)
            setMinWidth(0)
            setMinHeight(0)
            minimumHeight = dpToPx(32)
            setInsetBottom(0)
            setInsetTop(0)
            val horizontalPadding = dpToPx(2)
            setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
            // Shifts the button 4dp horizontally after its 2dp side padding is set.
            offsetLeftAndRight(dpToPx(4))
            offsetTopAndBottom(0)
        }
    }
    override val root: View = frameLayout {
        // Forcing RTL fixes which side each view takes, whatever the device locale.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        add(
            titleView,
            lParams(wrapContent, dpToPx(32)) {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        )
        add(
            moreButton,
            lParams(wrapContent, wrapContent) {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        )
    }

    /**
     * Each call resets the text, title background, button visibility and listener, so a reused row
     * shows only the latest data. Only the brand background is applied later rather than during
     * the call.
     */
    override fun setTitleRow(
        title: String,
        hasMore: Boolean,
        titleBackgroundColorCode: Int?,
        onMoreClickListener: () -> Unit
    ) {
        val isBrand = productType == ShopType.BRAND
        titleView.text = title
        if (!isBrand) {
            // Non-brand: rounded card with optional solid colour fill;
            // a coloured fill switches the text to white.

            val titleBackground = GradientDrawable().apply {
                // Example: a colour code gives that fill with white text, while null gives a white
                // fill with the same text colour set at construction.
                titleBackgroundColorCode?.let {
                    setColor(it)
                    TextViewUtils.applyTextColor(titleView, Color.WHITE)
                } ?: run {
                    setColor(Color.WHITE)
                    TextViewUtils.applyTextColor(titleView, Color.parseColor("#5F5F5F"))
                }

                cornerRadius = dpToPx(9).toFloat()
            }
            titleView.background = titleBackground
        }else {
            // Brand: gradient fill, gold by default when no colour (or -1)
            // is given, otherwise the colour fading to 60% alpha.
            titleView.post {
                // The gradient is queued with post, so it runs after this method returns. A colour
                // int of -1 is also opaque white, so passing white selects the gold default too.
                if (titleBackgroundColorCode == null || titleBackgroundColorCode == -1) {
                    ViewExtensions.applyGradientColors(
                        view = titleView,
                        startColor = Color.parseColor("#DA9F37"),
                        endColor = Color.parseColor("#EABE4F"),
                    )
                } else {
                    ViewExtensions.applyGradientColors(
                        view = titleView,
                        startColor = titleBackgroundColorCode,
                        endColor = ViewExtensions.withAlpha(titleBackgroundColorCode, alpha = 0.60f),
                    )
                }
            }
        }


        // CHARITY replaces the construction-time text colour and chevron icon. productType never
        // changes, so other types keep their original setup.
        if (productType == ShopType.CHARITY) {
            moreButton.setTextColor(ColorResolver.resolve(moreButton.context, R.color.shop_section_title))
            moreButton.setIconResource(R.drawable.ic_more_icon_arrow)
        }


        // The listener is set even when the button is hidden, replacing any earlier one. The
        // lambda is invoked on every click.
        ViewExtensions.setVisible(moreButton, hasMore)
        moreButton.setOnClickListener { onMoreClickListener.invoke() }
    }

}
