/*
 * Builds a right-to-left price summary panel in code and fills it from a pre-invoice. The init
 * block creates a title, paired label and value text views, a dashed line and a solid divider,
 * then stacks them in one ConstraintLayout in this order: title with the first value, a label and
 * value row, the dashed line, two more label and value rows, the solid divider, and a last row
 * pinned to the bottom. bind writes only the five value views, and setHeader overwrites the title,
 * its icon, two labels and the background. Neither method depends on the other having run. root
 * and ctx hand the finished layout and the constructor context to the ProductHeaderView contract.
 */
package app.cart.summary

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.charity.model.ShopCartsResponse
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.getBoldTypeface
import app.util.getMediumTypeface
import app.util.getRegularTypeface
import app.util.getStringRes
import ir.mimelin.android.Base
import ir.mimelin.android.R
import splitties.resources.color
import splitties.views.backgroundColorResource
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.existingOrNewId

class PriceSummaryView(ctx: Context) : ProductHeaderView {

    /**
     * Declared above the init block so it is already assigned when init reads it for the divider
     * and the dashed drawable, because Kotlin runs property initializers and init blocks in
     * textual order.
     */
    val context: Context = ctx
    /**
     * Rows pair views by their layout constraints, not by the number in the name. The first value
     * sits beside the title, and each later value sits beside the label numbered one lower.
     */
    private val titleView: TextView
    private val firstValueView: TextView
    private val firstLabelView: TextView
    private val secondValueView: TextView
    private val secondLabelView: TextView
    private val thirdValueView: TextView
    private val thirdLabelView: TextView
    private val fourthValueView: TextView
    private val fourthLabelView: TextView
    private val fifthValueView: TextView
    private val dividerView: View
    /**
     * A stroked rectangle with a dash effect. It is the background of dashedRowView, so its dashes
     * run along the edges of that 1dp-tall strip.
     */
    private val dashedDrawable: ShapeDrawable
    private val dashedRowView: View
    private val contentLayout: ConstraintLayout
    /**
     * Holds the same instance as contentLayout. It is assigned last in init and returned by root.
     */
    private val rootLayout: ConstraintLayout
    /**
     * Each value is rebuilt on every call. When a field is null, ?.let yields null, which TextView
     * shows as empty text, so a value from an earlier bind is cleared rather than kept. Text,
     * colors and typefaces come from Base.context, not from the constructor context.
     */
    override fun bind(data: ShopCartsResponse.PreInvoice) {
        // The count is shown with toString and no PriceFormatter grouping. Both its parts use
        // 10sp, while the money rows use 12sp for the number.
        firstValueView.text = data.packsCount?.let {
            PriceFormatter.buildPriceSpan(
                price = it.toString(),
                currency = "  ${Base.context.getString(R.string.t_mahsol_poi)}",
                priceColor = ResourceUtils.getColor(Base.context, R.color.grayscale900),
                currencyColor = ResourceUtils.getColor(Base.context, R.color.grayscale900),
                mainFont = Base.context.getRegularTypeface(),
                currencyFont = Base.context.getRegularTypeface(),
                mainTextSize = 10f,
                currencyTextSize = 10f
            )
        }

        // Each money field is divided by 10 and converted to Long before formatting, which drops
        // any remainder: 12345 becomes 1234. The two leading spaces in the currency string set it
        // apart from the number inside the span.
        secondValueView.text = data.shippingCost?.let {
            PriceFormatter.buildPriceSpan(
                price = PriceFormatter.format((it/10).toLong()),
                currency = "  ${Base.context.getString(R.string.t_toman)}",
                priceColor = ResourceUtils.getColor(Base.context, R.color.grayscale700),
                currencyColor = ResourceUtils.getColor(Base.context, R.color.grayscale700),
                mainFont = Base.context.getRegularTypeface(),
                currencyFont = Base.context.getBoldTypeface(),
                mainTextSize = 12f,
                currencyTextSize = 10f
            )
        }

        // The span uses the same red that init sets on thirdValueView, so the number and its
        // currency match the view's default color.
        thirdValueView.text = data.discountRial?.let {
            PriceFormatter.buildPriceSpan(
                price = PriceFormatter.format((it/10).toLong()),
                currency = "  ${Base.context.getString(R.string.t_toman)}",
                priceColor = ResourceUtils.getColor(Base.context, R.color.primaryRed500),
                currencyColor = ResourceUtils.getColor(Base.context, R.color.primaryRed500),
                mainFont = Base.context.getRegularTypeface(),
                currencyFont = Base.context.getBoldTypeface(),
                mainTextSize = 12f,
                currencyTextSize = 10f
            )
        }

        fourthValueView.text = data.preDiscountPrice?.let {
            PriceFormatter.buildPriceSpan(
                price = PriceFormatter.format((it/10).toLong()),
                currency = "  ${Base.context.getString(R.string.t_toman)}",
                priceColor = ResourceUtils.getColor(Base.context, R.color.grayscale700),
                currencyColor = ResourceUtils.getColor(Base.context, R.color.grayscale700),
                mainFont = Base.context.getRegularTypeface(),
                currencyFont = Base.context.getBoldTypeface(),
                mainTextSize = 12f,
                currencyTextSize = 10f
            )
        }

        // This is the value of the last row. Its currency part uses the medium typeface, where the
        // other money rows use bold.
        fifthValueView.text = data.priceRial?.let {
            PriceFormatter.buildPriceSpan(
                price = PriceFormatter.format((it/10).toLong()),
                currency = "  ${Base.context.getString(R.string.t_toman)}",
                priceColor = ResourceUtils.getColor(Base.context, R.color.grayscale800),
                currencyColor = ResourceUtils.getColor(Base.context, R.color.grayscale800),
                mainFont = Base.context.getRegularTypeface(),
                currencyFont = Base.context.getMediumTypeface(),
                mainTextSize = 12f,
                currencyTextSize = 10f
            )
        }
    }

    /**
     * Every child is created before the first addView, because later constraints reach siblings
     * through existingOrNewId. Inside each view's apply block, `context` resolves to that view's
     * own context, since a member of the apply receiver takes precedence over the class property.
     */
    init {
        titleView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                // Starting from NO_ID works because existingOrNewId gives the view an id when
                // another view's constraint first refers to it.
                id = View.NO_ID
                text = getStringRes(R.string.t_sabad)
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.color(R.color.grayscale800))
                // If the drawable lookup returns null, the title is shown with no icon.
                val icon = ContextCompat.getDrawable(context, R.drawable.ic_tot)?.apply {
                    setTint(ContextCompat.getColor(context, R.color.grayscale400))
                }
                // The third argument is the right slot, a physical side, so the icon stays on the
                // right even though the parent is right-to-left.
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
                // 8dp is converted to pixels and truncated. At density 2.75 this gives 22.
                compoundDrawablePadding = (context.resources.displayMetrics.density * 8).toInt()
                gravity = Gravity.CENTER_VERTICAL
            }

        firstValueView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.color(R.color.grayscale900))
            }

        firstLabelView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                text = getStringRes(R.string.t_tedad_mahsool)
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTextColor(context.color(R.color.grayscale600))
            }

        secondValueView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.color(R.color.grayscale900))
            }

        secondLabelView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                text = getStringRes(R.string.t_hazine_pishtaz)
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTextColor(context.color(R.color.grayscale500))
            }

        thirdValueView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.color(R.color.primaryRed500))
            }

        thirdLabelView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                text = getStringRes(R.string.t_takhfif_mahsool)
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTextColor(context.color(R.color.grayscale600))
            }

        fourthValueView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.color(R.color.grayscale800))
            }

        // Unlike the other labels, this one uses 12sp and the darker grayscale800, the same
        // styling as its value in the last row.
        fourthLabelView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                text = getStringRes(R.string.t_mablaghe_kol)
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.color(R.color.grayscale800))
            }

        fifthValueView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                typeface = ctx.getRegularTypeface()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.color(R.color.grayscale800))
            }

        dividerView = View(context).apply {
            setBackgroundColor(ResourceUtils.getColor(context, R.color.grayscale300))
        }

        // At density 2 the dash intervals are 8px drawn and 10px skipped. Phase 0 starts the
        // pattern with a drawn dash.
        dashedDrawable = ShapeDrawable(RectShape()).apply {
            paint.apply {
                color = ResourceUtils.getColor(context, R.color.grayscale300)
                style = Paint.Style.STROKE
                pathEffect = DashPathEffect(floatArrayOf(4f * context.resources.displayMetrics.density,
                    5f * context.resources.displayMetrics.density), 0f)
            }
        }

        // Its layout params make it 1dp tall and stretch it across the parent, minus 16dp on each
        // side.
        dashedRowView = View(context).apply {
            background = dashedDrawable
        }

        // Forced right-to-left, so every start constraint and start margin lands on the right and
        // every end on the left.
        contentLayout = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            this.backgroundColorResource = R.color.grayscale50
            // Only the top padding changes, to 16dp. The other sides keep their current values.
            setPadding(paddingLeft, (context.resources.displayMetrics.density * 16).toInt(), paddingRight, paddingBottom)

            addView(titleView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                val startPx = (20 * context.resources.displayMetrics.density).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                // marginStart needs API 17. Below that the margin goes to the left, which is not
                // mirrored for right-to-left.
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                // validate recomputes the params' derived constraint state after its fields were
                // set directly. Each block ends with it before addView.
                validate()
            })

            // The first value shares the title's top edge and sits 16dp past the title's end,
            // forming the top row.
            addView(firstValueView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                val startPx = (context.resources.displayMetrics.density * 16).toInt()
                startToEnd = titleView.existingOrNewId
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                validate()
            })

            addView(firstLabelView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = titleView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 16).toInt()
                val startPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                validate()
            })

            // The value is anchored between its label's end and the parent end. A bias of 1,
            // instead of the default 0.5, makes it rest against one anchor rather than centering
            // between the two. The 24dp start margin keeps a gap from the label when the text is
            // long.
            addView(secondValueView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val endPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endPx else rightMargin = endPx
                topToBottom = titleView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 16).toInt()
                val startPx = (context.resources.displayMetrics.density * 24).toInt()
                startToEnd = firstLabelView.existingOrNewId
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                horizontalBias = 1f
                validate()
            })

            // The line hangs below secondValueView rather than firstLabelView, so it clears the
            // 12sp value, which is normally the taller of the pair.
            addView(dashedRowView, lParams(ViewGroup.LayoutParams.MATCH_PARENT, (context.resources.displayMetrics.density * 1).toInt()).apply {
                topToBottom = secondValueView.existingOrNewId
                topMargin = (10 * context.resources.displayMetrics.density).toInt()
                val startPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                val endPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endPx else rightMargin = endPx
                validate()
            })

            // This row hangs from the dashed line. thirdValueView uses the same top anchor and the
            // same 16dp margin, so the pair share a top edge.
            addView(secondLabelView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val startPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                topToBottom = dashedRowView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 16).toInt()
                validate()
            })

            addView(thirdValueView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val endPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endPx else rightMargin = endPx
                topToBottom = dashedRowView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 16).toInt()
                val startPx = (context.resources.displayMetrics.density * 24).toInt()
                startToEnd = secondLabelView.existingOrNewId
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                horizontalBias = 1f
                validate()
            })
            // This label is measured 12dp from secondLabelView, while its value is measured 12dp
            // from thirdValueView. The pair line up only as long as the row above keeps similar
            // heights.
            addView(thirdLabelView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val startPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                topToBottom = secondLabelView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 12).toInt()
                validate()
            })

            // The same end anchor, bias and 24dp gap as the other value rows, here paired with
            // thirdLabelView.
            addView(fourthValueView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val endPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endPx else rightMargin = endPx
                val startPx = (context.resources.displayMetrics.density * 24).toInt()
                startToEnd = thirdLabelView.existingOrNewId
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                topToBottom = thirdValueView.existingOrNewId
                topMargin = (12 * context.resources.displayMetrics.density).toInt()
                horizontalBias = 1f
                validate()
            })

            addView(dividerView, lParams(ViewGroup.LayoutParams.MATCH_PARENT, (1 * context.resources.displayMetrics.density).toInt()).apply {
                topToBottom = fourthValueView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 16).toInt()
                val startPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                val endPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endPx else rightMargin = endPx
                validate()
            })

            // This view and fifthValueView are the only children anchored to the parent bottom.
            // They close the vertical sequence 24dp above the bottom edge.
            addView(fourthLabelView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = dividerView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 8).toInt()
                val startPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginStart = startPx else leftMargin = startPx
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                bottomMargin = (context.resources.displayMetrics.density * 24).toInt()
                validate()
            })

            // Horizontally it has only an end constraint, so it rests on the end side, which is
            // the left under right-to-left.
            addView(fifthValueView, lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = dividerView.existingOrNewId
                topMargin = (context.resources.displayMetrics.density * 8).toInt()
                val endPx = (16 * context.resources.displayMetrics.density).toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endPx else rightMargin = endPx
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                bottomMargin = (24 * context.resources.displayMetrics.density).toInt()
                horizontalBias = 0f
                validate()
            })
        }

        // root returns this same object, so changes made later through setHeader show up wherever
        // root is attached.
        rootLayout = contentLayout
    }

    /**
     * Overwrites the texts set in init. titleDiscountRes goes to secondLabelView and
     * titleTotalPriceRes to thirdLabelView, which label the rows of thirdValueView and
     * fourthValueView. Values written by bind are left as they are.
     */
    override fun setHeader(
        @StringRes titleRes: Int,
        @DrawableRes iconTitle: Int,
        @ColorRes iconTitleRes: Int,
        @ColorRes backgroundColorRes: Int,
        @StringRes titleDiscountRes: Int,
        @StringRes titleTotalPriceRes: Int
    ) {
        titleView.text = context.getString(titleRes)
        // A null lookup clears the title icon, because null is then passed to the right slot
        // below.
        val icon = ContextCompat.getDrawable(context, iconTitle)
        icon?.setTint(ResourceUtils.getColor(context, iconTitleRes))
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            icon,
            null
        )
        secondLabelView.text = context.getString(titleDiscountRes)
        thirdLabelView.text = context.getString(titleTotalPriceRes)
        // Replaces the grayscale50 background set in init.
        contentLayout.backgroundColorResource = backgroundColorRes
    }

    /**
     * Returns the constructor context, not the Base.context that bind uses for its resources.
     */
    override val ctx: Context
        get() = context
    override val root: ConstraintLayout
        get() = rootLayout
}
