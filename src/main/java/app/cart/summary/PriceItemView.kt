/*
 * Builds one card row in code: a square count badge at the start, a bold title after it and an
 * image at the end, laid out in a ConstraintLayout over a rounded background. The constructor
 * creates and constrains all views once. bindItem can then be called repeatedly to fill them from
 * a PurchaseStatesItem. It tints the card with the item's colour string, alternates the title
 * colour by position and loads the icon from its URL.
 */
package app.cart.summary

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.charity.model.PurchaseStatesItem
import app.ui.params.createLayoutParams
import app.ui.extensions.getOrCreateViewId
import app.ui.extensions.setCenterAlignment
import app.ui.layout.dpToPx
import app.util.resolveColor
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.loadImageAdjustHeight
import ir.mimelin.android.R
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class PriceItemView(override val ctx: Context) : PurchaseStateItemView {
    
    override val root: View

    private val title: TextView
    private val priceView: TextView
    private val icon: ImageView

    private val cardBackground: GradientDrawable
    /**
     * Background of priceView: a rounded rectangle tinted colorPrimary, with 3dp corners and a 1dp
     * greyLinesReal outline.
     */
    private val titleBackground: GradientDrawable

    init {

        title = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getBold(ctx)
            setTextColor(context.resolveColor(R.color.colorPrimary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }

        titleBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setTint(ResourceUtils.getColor(ctx, R.color.colorPrimary))
            cornerRadius = dpToPx(3).toFloat()
            setStroke(dpToPx(1), ContextCompat.getColor(ctx, R.color.greyLinesReal))
        }

        priceView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getRegular(ctx)
            setTextColor(context.resolveColor(R.color.greySecondary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            background = titleBackground
            gravity = Gravity.CENTER
            val padding = dpToPx(4)
            setPadding(padding, padding, padding, padding)
            setCenterAlignment()
        }

        icon = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply { id = View.NO_ID; adjustViewBounds = true }

        cardBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(8).toFloat()
        }

        val sdkInt = Build.VERSION.SDK_INT
        root = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            background = cardBackground

            val titleParams = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The title is pinned only to the top, 20dp down, and has no bottom constraint.
            titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            titleParams.topMargin = dpToPx(20)
            val titleStartMargin = dpToPx(24)
            // The title sits between the badge's end and the icon's start. The views were created
            // with NO_ID, and getOrCreateViewId supplies the real ids these constraints need.
            titleParams.startToEnd = priceView.getOrCreateViewId()
            // On API 17 and up, start and end margins follow layout direction. Below it, left and
            // right margins are used instead.
            if (sdkInt >= 17) {
                titleParams.marginStart = titleStartMargin
            } else {
                titleParams.leftMargin = titleStartMargin
            }
            val titleEndMargin = dpToPx(16)
            titleParams.endToStart = icon.getOrCreateViewId()
            if (sdkInt >= 17) {
                titleParams.marginEnd = titleEndMargin
            } else {
                titleParams.rightMargin = titleEndMargin
            }
            // A bias of 0 keeps the title at the start when it is narrower than the gap between
            // the badge and the icon.
            titleParams.horizontalBias = 0.0f
            titleParams.validate()
            addView(title, titleParams)

            // Width MATCH_CONSTRAINT with a 1:1 ratio makes the badge's width equal its wrapped
            // height, so the badge is square. Its top and bottom constraints centre it vertically.
            val priceParams = createLayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT)
            priceParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            priceParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            val priceStartMargin = dpToPx(24)
            priceParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            if (sdkInt >= 17) {
                priceParams.marginStart = priceStartMargin
            } else {
                priceParams.leftMargin = priceStartMargin
            }
            priceParams.dimensionRatio = "1:1"
            priceParams.validate()
            addView(priceView, priceParams)

            // The icon's height fills the card minus 6dp at top and bottom. adjustViewBounds lets
            // its wrapped width follow the image's aspect ratio.
            val iconParams = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            iconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            iconParams.topMargin = dpToPx(6)
            val iconEndMargin = dpToPx(10)
            iconParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (sdkInt >= 17) {
                iconParams.marginEnd = iconEndMargin
            } else {
                iconParams.rightMargin = iconEndMargin
            }
            iconParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            iconParams.bottomMargin = dpToPx(6)
            iconParams.validate()
            addView(icon, iconParams)
        }
    }

    override fun bindItem(data: PurchaseStatesItem, position: Int) {
        title.text = data.nameFa
        // The badge shows the item's count as plain digits.
        priceView.text = data.count.toString()

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The tint
        // recolours the card's rounded background.
        cardBackground.setTint(Color.parseColor(data.backgroundColor))
        // Title colour alternates by position: even positions such as 0 or 2 use colorPrimary, and
        // odd ones such as 3 use greyWhite.
        title.setTextColor(
            title.context.resolveColor(
                if (position % 2 == 0) R.color.colorPrimary
                else R.color.greyWhite
            )
        )
        // With a null iconUrl, the ImageView is left empty.
        icon.setImageDrawable(null)
        // The image was cleared just above, so a view bound again never keeps an earlier item's
        // icon when the new item has no URL.
        data.iconUrl?.let { url ->
            icon.loadImageAdjustHeight(url, R.drawable.etc_content_thumbnails)
        }
    }
}
