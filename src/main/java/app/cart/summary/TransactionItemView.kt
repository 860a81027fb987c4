/*
 * Shows one transaction row: a coloured, rounded icon tile at the start, a title and a description
 * beside it, and the formatted price with a date stacked at the end, above a divider. bind fills
 * in the texts and uses the info string to choose two things: the tile colour, through
 * createBackground, and the arrow direction, by rotating a single arrow image. Info values that
 * match no known status fall back to the violet tile, and the arrow direction then comes from the
 * sign of price.
 */
package app.cart.summary

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.ui.layout.dpToPx
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.hide
import app.util.resolveColor
import ir.mimelin.android.R
import ir.mimelin.android.widget.DividerView
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.existingOrNewId
import splitties.views.textColor

class TransactionItemView(context: Context) : InfoSheetView {

    override val ctx: Context = context
    private val titleView = ctx.textView {
        textColor = color(R.color.textColorGrey)
        typeface = FontUtils.bold(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }
    private val descriptionView = ctx.textView {
        typeface = FontUtils.medium(ctx)
        textColor = color(R.color.black40)
        gravity = Gravity.RIGHT
        textSize = 12f
    }
    private val priceView = ctx.textView {
        textColor = color(R.color.primaryGreen)
        gravity = Gravity.LEFT
        // Any RTL character makes the text direction RTL, while alignment follows the LEFT
        // gravity, so the price stays left-aligned.
        textDirection = View.TEXT_DIRECTION_ANY_RTL
        textAlignment = View.TEXT_ALIGNMENT_GRAVITY
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        typeface = FontUtils.bold(ctx)
    }
    private val dateView = ctx.textView {
        typeface = FontUtils.regular(ctx)
        textColor = color(R.color.black60)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }
    private val iconView = ctx.imageView {
        // The white tint keeps the arrow visible against every tile colour.
        setColorFilter(resolveColor(R.color.white))
    }
    private val iconContainer = ctx.frameLayout {
        // An empty status falls through to the black10 fallback, so the tile stays neutral until
        // bind sets a colour.
        background = createBackground("")
        addView(iconView, lParams(dip(12), dip(12)) {
            gravity = Gravity.CENTER
        })
    }
    /**
     * The price is top-aligned with the title and sits 24dp from the end. The date is 8dp below
     * the price and 16dp from the end. The icon tile anchors the top-start corner, and the title
     * begins 16dp after it.
     */
    override val root = ctx.constraintLayout {
        addView(priceView, lParams(wrapContent, wrapContent) {
            topToTop = titleView.existingOrNewId
            endToEnd = PARENT_ID
            endMargin = dip(24)
        })
        addView(dateView, lParams(wrapContent, wrapContent) {
            topToBottom = priceView.existingOrNewId
            topMargin = dip(8)
            endToEnd = PARENT_ID
            endMargin = dip(16)
        })
        addView(iconContainer, lParams(wrapContent, wrapContent) {
            topToTop = PARENT_ID
            topMargin = dip(16)
            startToStart = PARENT_ID
            startMargin = dip(16)
        })
        addView(titleView, lParams(wrapContent, wrapContent) {
            topToTop = iconContainer.existingOrNewId
            startToEnd = iconContainer.existingOrNewId
            startMargin = dip(16)
        })
        // A width of 0 means match constraints: the description stretches between the icon tile
        // and the date, leaving an 8dp gap before the date.
        addView(descriptionView, lParams(0, wrapContent) {
            topToBottom = titleView.existingOrNewId
            topMargin = dip(4)
            startToEnd = iconContainer.existingOrNewId
            startMargin = dip(16)
            endToStart = dateView.existingOrNewId
            endMargin = dip(8)
        })
        // The divider sits 8dp below the date and is constrained from dateView's start to
        // titleView's end.
        addView(DividerView(ctx).apply {
            setBackgroundColor(resolveColor(R.color.stroke))
        }, lParams(matchParent, wrapContent) {
            startToStart = dateView.existingOrNewId
            endToEnd = titleView.existingOrNewId
            topToBottom = dateView.existingOrNewId
            topMargin = dip(8)
        })
    }

    override fun bind(
        title: String,
        description: String,
        price: Int,
        date: String,
        info: String
    ) {
        titleView.text = title
        if (title.isEmpty()) {
            titleView.hide()
        }
        // The span's own colours and sizes override priceView's green colour. The number uses 14sp
        // bold, followed by a space and the toman unit in 10sp regular.
        priceView.text = PriceFormatter.buildPriceSpan(
            price = PriceFormatter.format(price.toLong()),
            unit = " " + ctx.getString(R.string.toman),
            priceTextColor = ResourceUtils.getColor(ctx, R.color.black100),
            unitTextColor = ResourceUtils.getColor(ctx, R.color.black50),
            priceTypeface = FontUtils.bold(ctx),
            unitTypeface = FontUtils.regular(ctx),
            priceTextSize = 14f,
            unitTextSize = 10f
        )
        descriptionView.text = description
        dateView.text = date
        // Each branch rotates ic_arrow_top clockwise: addDirectly, addCreditByAdmin, profit and
        // convertProfitToCredit use 90 degrees, while withdrawal_request and blockCredit use 270.
        // Each branch passes its own status to createBackground to get the matching colour.
        when (info) {
            "addDirectly" -> {
                iconContainer.background = createBackground("addDirectly")
                iconView.setImageResource(R.drawable.ic_arrow_top)
                iconView.rotation = 90f
            }

            "addCreditByAdmin" -> {
                iconContainer.background = createBackground("addCreditByAdmin")
                iconView.setImageResource(R.drawable.ic_arrow_top)
                iconView.rotation = 90f
            }

            "withdrawal_request" -> {
                iconContainer.background = createBackground("withdrawal_request")
                iconView.setImageResource(R.drawable.ic_arrow_top)
                iconView.rotation = 270f
            }

            "blockCredit" -> {
                iconContainer.background = createBackground("blockCredit")
                iconView.setImageResource(R.drawable.ic_arrow_top)
                iconView.rotation = 270f
            }

            "profit" -> {
                iconContainer.background = createBackground("profit")
                iconView.setImageResource(R.drawable.ic_arrow_top)
                iconView.rotation = 90f
            }

            "convertProfitToCredit" -> {
                iconContainer.background = createBackground("convertProfitToCredit")
                iconView.setImageResource(R.drawable.ic_arrow_top)
                iconView.rotation = 90f
            }

            else -> {
                iconContainer.background = createBackground("addCreditByAdmin")
                iconView.setImageResource(R.drawable.ic_arrow_top)
                iconView.rotation = if (price >= 0) 90f else 270f
            }
        }
    }

    /**
     * Builds a new 28dp tile on every call, filled according to status: primaryGreen for
     * addDirectly, profit and convertProfitToCredit; baseVioletColor for addCreditByAdmin;
     * baseRedButton for withdrawal_request and blockCredit; and black10 for anything else,
     * including the empty string used at creation.
     */
    fun createBackground(status: String): Drawable {
        val drawable = GradientDrawable()
        drawable.setSize(dpToPx(28), dpToPx(28))
        // cornerRadius takes pixels, so 10 is multiplied by the display density.
        drawable.cornerRadius = ctx.resources.displayMetrics.density * 10
        when (status) {
            "addDirectly" -> {
                drawable.setColor(ResourceUtils.getColor(ctx, R.color.primaryGreen))
            }

            "addCreditByAdmin" -> {
                drawable.setColor(ResourceUtils.getColor(ctx, R.color.baseVioletColor))
            }

            "withdrawal_request" -> {
                drawable.setColor(ResourceUtils.getColor(ctx, R.color.baseRedButton))
            }

            "blockCredit" -> {
                drawable.setColor(ResourceUtils.getColor(ctx, R.color.baseRedButton))
            }

            "profit" -> {
                drawable.setColor(ResourceUtils.getColor(ctx, R.color.primaryGreen))
            }

            "convertProfitToCredit" -> {
                drawable.setColor(ResourceUtils.getColor(ctx, R.color.primaryGreen))
            }

            else -> {
                drawable.setColor(ResourceUtils.getColor(ctx, R.color.black10))
            }
        }
        return drawable
    }
}
