/*
 * Builds a product row entirely in code: every view is created once in init, and bind refills the
 * same views for each product. The constructor makes the image, title, store label, discount
 * badge, struck-through original price, discounted price, a pill-shaped strip of color dots and a
 * divider. It then places them in a right-to-left ConstraintLayout exposed as root. Constraints
 * link the views through generated ids: the image sits at the start edge, and the title, store and
 * prices stack in a column beside it. bind changes only text, images, visibility and the color
 * dots, so it can run repeatedly on one instance.
 */
package app.ui.finesguide

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.util.dp

import ui.shop.ListItem

import app.util.PriceFormatter
import app.util.ResourceUtils
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.existingOrNewId
import app.util.accentTypeface
import app.util.dpToPx
import app.util.loadRoundedImageWithPlaceholder
import app.util.regularTypeface
import app.util.setVisible
import app.util.subtitleColor

/**
 * Implements PlaceholderUi for one product card; every size is derived from ctx's display density.
 */
class TypeProductViewImpl constructor(override val ctx: Context) : PlaceholderUi {
    /**
     * Assigned last in init, after every child exists, because its constraints reference those
     * children.
     */
    override val root: ConstraintLayout
    /**
     * Overwrites each shown value on every call so a reused instance keeps nothing from the
     * previous product; the color strip is emptied and rebuilt each time.
     */
    override fun bind(data: ListItem.ProductItem) {
        title.text = data.product.title
        // Shows the first related store's title; an empty list clears the label rather than
        // leaving the previous product's store visible.
        if (data.product.relatedStore.isNotEmpty()) {
            relatedStore.text = data.product.relatedStore.first().title
        } else {
            relatedStore.text = ""
        }
        if (data.product.relatedCategory.isNotEmpty()) {

        }
        // Resets to the built-in image first, so a product whose icon is null shows it instead of
        // the previous picture. A non-null icon is then loaded over it with a 1dp corner radius.
        image.setImageResource(2131231636)
        data.product.icon?.let {
            image.loadRoundedImageWithPlaceholder(
                imageUrl = it,
                radius = ctx.dpToPx(1f)
            )
        }
        // The original price goes into the view that init gave the strike-through flag.
        price.text = PriceFormatter.formatPrice(data.product.price)
        // For discountPercentage 25 the badge reads "25%"; no rounding or sign is added here.
        discountBadge.text = "${data.product.discountPercentage}%"
        // Combines a label string with the formatted discounted price, passing two colors, two
        // typefaces and the sizes 10f and 16f so PriceFormatter can style the parts differently.
        discountedPrice.text = PriceFormatter.buildPriceText(
            ctx.getString(2131953198),
            PriceFormatter.formatPrice(data.product.discountedPrice),
            ContextCompat.getColor(ctx, 2131099817),
            ContextCompat.getColor(ctx, 2131099854),
            ctx.accentTypeface,
            ctx.regularTypeface,
            10f,
            16f
        )
        // With no discount, both the struck-through price and the badge are hidden, and only the
        // discounted price line remains. Any non-zero value, including a negative one, shows both.
        price.setVisible(data.product.discountPercentage != 0)
        discountBadge.setVisible(data.product.discountPercentage != 0)
        // Clears the dots from the previous bind; without this, each rebind would append another
        // set.
        colorsLayout.removeAllViews()
        // Colors with a null value are dropped, so a list made only of nulls hides the strip just
        // like an empty list does.
        val colorValues = data.product.colors.mapNotNull { it.value }
        colorsLayout.setVisible(colorValues.isNotEmpty())
        // Each color becomes a density-scaled CircleDrawable; at density 2 its three size
        // arguments are 10, 10 and 8 px.
        colorValues.forEach { colorValue ->
            val colorDrawable = CircleDrawable(
                ctx,
                ctx.resources.displayMetrics.density * 5,
                ctx.resources.displayMetrics.density * 5,
                ctx.resources.displayMetrics.density * 4
            ).apply {
                setFillColor(colorValue)
            }
            // Each dot gets a fresh ImageView sized 10dp square with 1dp on both sides, so three
            // colors take 36dp of row plus the strip's padding.
            val circleView = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                setImageDrawable(colorDrawable)
            }
            colorsLayout.addView(
                circleView,
                LinearLayout.LayoutParams(dp(10), dp(10)).apply {
                    leftMargin = this@TypeProductViewImpl.dp(1)
                    rightMargin = leftMargin
                }
            )
        }
    }

    /**
     * These views are kept as fields so bind can reach them; each is assigned exactly once in
     * init.
     */
    private val image: ImageView
    private val title: TextView
    private val relatedStore: TextView
    /**
     * A rectangle with 5dp corners and a solid fill, used as the discount badge's background.
     */
    private val badgeBackground: GradientDrawable
    private val discountBadge: TextView
    private val price: TextView
    private val discountedPrice: TextView
    private val colorsLayout: LinearLayout
    private val divider: View

    /**
     * Creates every child before root. Root's constraints call existingOrNewId on the children,
     * which gives each NO_ID view a generated id so that sibling references resolve.
     */
    init {
        val iconContainer = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // Starts with the same image bind falls back to, so the view looks complete before its
            // first bind.
            setImageResource(2131231636)
        }
        image = iconContainer
        // The title uses 12sp regular text; its width is set later by the constraints.
        val titleView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            val color = context.color(2131099795)
            setTextColor(color)
            typeface = ctx.regularTypeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        title = titleView
        // The store label is smaller than the title, at 10sp, and uses the shared subtitle color.
        val relatedStore = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            val color = subtitleColor(context)
            setTextColor(color)
            typeface = ctx.regularTypeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        }
        this.relatedStore = relatedStore
        val badgeBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ctx.resources.displayMetrics.density * 5
            setColor(ResourceUtils.getColor(ctx, 2131099824))
        }
        this.badgeBackground = badgeBackground
        // Badge text is centered inside the 5dp-rounded background; its fixed 30x16dp size comes
        // from the FrameLayout params below.
        val discountBadge = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            val color = context.color(2131099907)
            setTextColor(color)
            typeface = ctx.accentTypeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            background = this@TypeProductViewImpl.badgeBackground
            gravity = Gravity.CENTER
        }
        this.discountBadge = discountBadge
        val priceView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // Keeps any existing paint flags and adds strike-through, marking this view as the
            // pre-discount price.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            val color = context.color(2131099790)
            setTextColor(color)
            typeface = ctx.regularTypeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        price = priceView
        // Left unstyled here because bind supplies all of its styling through buildPriceText.
        val discountedPriceView = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
        }
        discountedPrice = discountedPriceView
        // Holds the color dots: 10dp rounded corners, a 1dp stroke, and 2dp padding on every side
        // once both setPadding calls have run. It is RTL, so the first dot sits at the right.
        val layout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            val padding = (context.resources.displayMetrics.density * 2).toInt()
            setPadding(paddingLeft, padding, paddingRight, padding)
            val paddingHorizontal = (2 * context.resources.displayMetrics.density).toInt()
            setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ctx.resources.displayMetrics.density * 10
                setStroke((ctx.resources.displayMetrics.density * 1).toInt(), ResourceUtils.getColor(ctx, 2131099815))
            }
        }
        colorsLayout = layout
        val productCustomDivider = ctx.viewFactory.invoke(View::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setBackgroundColor(ResourceUtils.getColor(context, 2131099838))
        }
        divider = productCustomDivider
        // Read once. Every margin below uses marginStart or marginEnd from API 17 (JELLY_BEAN_MR1)
        // onward, and leftMargin or rightMargin before that.
        val sdkInt = Build.VERSION.SDK_INT
        // RTL makes start the right edge, so the image sits on the right and the text column lies
        // to its left.
        root = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            // The image is 72dp square, 12dp from the top and 24dp from start; at density 1.5 that
            // is 108px, 18px and 36px.
            addView(image, lParams((context.resources.displayMetrics.density * 72).toInt(), (72 * context.resources.displayMetrics.density).toInt()).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = (12 * context.resources.displayMetrics.density).toInt()
                val startMarginPx = (24 * context.resources.displayMetrics.density).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginStart = startMarginPx
                } else {
                    leftMargin = startMarginPx
                }
                validate()
            })
            // colors
            addView(
                colorsLayout,
                lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    val topMarginPx = (context.resources.displayMetrics.density * 10).toInt()
                    // Tying both start and end to the image centers the color strip horizontally
                    // under it, 10dp below.
                    topToBottom = image.existingOrNewId
                    topMargin = topMarginPx
                    // Re-applies whatever margin the new params already hold, so the top margin is
                    // the only one set explicitly.
                    val currentMarginStart = if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart else leftMargin
                    startToStart = image.existingOrNewId
                    if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        marginStart = currentMarginStart
                    } else {
                        leftMargin = currentMarginStart
                    }
                    val currentMarginEnd = if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginEnd else rightMargin
                    endToEnd = image.existingOrNewId
                    if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        marginEnd = currentMarginEnd
                    } else {
                        rightMargin = currentMarginEnd
                    }
                    validate()
                }
            )
            // A width of 0 lets the title stretch from 30dp past the image to 16dp before the
            // parent end, so long titles wrap instead of overlapping.
            addView(title, lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val topMarginPx = (context.resources.displayMetrics.density * 6).toInt()
                topToTop = image.existingOrNewId
                topMargin = topMarginPx
                val startMarginPx = (context.resources.displayMetrics.density * 30).toInt()
                startToEnd = image.existingOrNewId
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginStart = startMarginPx
                } else {
                    leftMargin = startMarginPx
                }
                val endMarginPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginEnd = endMarginPx
                } else {
                    rightMargin = endMarginPx
                }
                validate()
            })
            addView(
                relatedStore,
                lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    val topMarginPx = (4 * context.resources.displayMetrics.density).toInt()
                    // The store label sits 4dp under the title and shares its 30dp gap from the
                    // image.
                    topToBottom = title.existingOrNewId
                    topMargin = topMarginPx
                    val startMarginPx = (context.resources.displayMetrics.density * 30).toInt()
                    startToEnd = image.existingOrNewId
                    if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        marginStart = startMarginPx
                    } else {
                        leftMargin = startMarginPx
                    }
                    validate()
                }
            )

            // Wraps the badge in a container of the same 30x16dp size so it can be constrained as
            // one unit.
            val badgeContainer = FrameLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                addView(discountBadge, FrameLayout.LayoutParams(
                    (context.resources.displayMetrics.density * 30).toInt(),
                    (context.resources.displayMetrics.density * 16).toInt()
                ).apply {
                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    gravity = Gravity.CENTER
                })
            }
            // Top and bottom are tied to price, which centers the badge vertically on that row. It
            // sits 30dp from the image while price is pinned to the far end, so the two appear on
            // opposite sides of one row.
            addView(badgeContainer, lParams((context.resources.displayMetrics.density * 30).toInt(), (context.resources.displayMetrics.density * 16).toInt()).apply {
                topToTop = price.existingOrNewId
                bottomToBottom = price.existingOrNewId
                val startMarginPx = (30 * context.resources.displayMetrics.density).toInt()
                startToEnd = image.existingOrNewId
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginStart = startMarginPx
                } else {
                    leftMargin = startMarginPx
                }
                validate()
            })

            addView(
                price,
                lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    val topMarginPx = (context.resources.displayMetrics.density * 16).toInt()
                    // The struck-through price sits 16dp below the store label, 18dp in from the
                    // parent end.
                    topToBottom = relatedStore.existingOrNewId
                    topMargin = topMarginPx
                    val endMarginPx = (context.resources.displayMetrics.density * 18).toInt()
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        marginEnd = endMarginPx
                    } else {
                        rightMargin = endMarginPx
                    }
                    validate()
                }
            )
            addView(
                discountedPrice,
                lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    val topMarginPx = (6 * context.resources.displayMetrics.density).toInt()
                    // The discounted price sits 6dp under the original price, sharing its 18dp end
                    // margin.
                    topToBottom = price.existingOrNewId
                    topMargin = topMarginPx
                    val endMarginPx = (18 * context.resources.displayMetrics.density).toInt()
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        marginEnd = endMarginPx
                    } else {
                        rightMargin = endMarginPx
                    }
                    validate()
                }
            )

            // The divider is 1dp tall with width 0, so it spans from the title's start edge to
            // 16dp before the parent end, 10dp below the discounted price.
            addView(divider, lParams(0, (1 * context.resources.displayMetrics.density).toInt()).apply {
                val topMarginPx = (context.resources.displayMetrics.density * 10).toInt()
                topToBottom = discountedPrice.existingOrNewId
                topMargin = topMarginPx
                // No start margin is added, so the divider begins exactly at the title's start
                // edge.
                val currentMarginStart = if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) marginStart else leftMargin
                startToStart = title.existingOrNewId
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginStart = currentMarginStart
                } else {
                    leftMargin = currentMarginStart
                }
                val endMarginPx = (16 * context.resources.displayMetrics.density).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginEnd = endMarginPx
                } else {
                    rightMargin = endMarginPx
                }
                validate()
            })

        }
    }
}
