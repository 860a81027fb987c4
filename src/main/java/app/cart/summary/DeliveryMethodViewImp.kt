/*
 * Builds and binds a cart summary row: a top divider, an outlined action button, a fixed title and
 * a price line inside a right-to-left ConstraintLayout. The init block creates the four children
 * first and only then builds root, because root adds them and its constraints refer to the title
 * and the button. A caller then passes a Cart to bindCart, which writes the formatted pack price.
 * When both of the Cart's flags are present, bindCart also picks one of four labels and color
 * schemes for the button. Button clicks are routed to the constructor's callback.
 */
package app.cart.summary

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import views.ViewBackgroundUtils
import colors.ColorResolver
import com.google.android.material.button.MaterialButton
import app.flight.model.LayoutParamsFactory
import app.ui.extensions.getOrCreateViewId
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Cart
import app.ui.layout.createOutlinedButton
import app.util.dpToPx
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.util.getStringRes

/**
 * ctx is used to build every view; the click callback is attached only inside bindCart, so it is
 * not wired to the button before the first bind.
 */
class DeliveryMethodViewImp(
    override val ctx: Context,
    private val onDeliveryMethodBtnClickListener: () -> Unit,
) : DeliveryMethodView {

    /**
     * Assigned at the end of init and holds all four children.
     */
    override val root: ConstraintLayout

    override fun bindCart(data: Cart) {
        // Setting the listener replaces any earlier one, so binding the same view again does not
        // stack callbacks.
        button.setOnClickListener { onDeliveryMethodBtnClickListener.invoke() }
        // When overallPackPriceRial is null the text is set to null. Otherwise the value is cut to
        // Int, divided by 10 with integer division and formatted, so 125,005 becomes 12,500.
        priceView.text = data.overallPackPriceRial?.toInt()?.let {
            // The formatted amount and the currency label, which gets two leading spaces, are
            // combined into one spanned text using the two colors, two typefaces and the sizes 14
            // and 10 passed here.
            PriceFormatter.buildSpannedPrice(
                PriceFormatter.format((it / 10).toLong()),
                "  " + Base.context.getString(R.string.price_currency),
                ResourceUtils.getColor(Base.context, R.color.colorGoldTextPrimary),
                ResourceUtils.getColor(Base.context, R.color.colorGrayDark2),
                FontUtils.getRegularTypeface(Base.context),
                FontUtils.getBoldTypeface(Base.context),
                14f,
                10f
            )
        }

        // The button is restyled only when both hasDelivery and isClientExtraInfoFilled are
        // non-null. If either is null, it keeps the label and colors from init or from the
        // previous bind.
        data.hasDelivery?.let { hasDelivery ->
            data.isClientExtraInfoFilled?.let { isClientExtraInfoFilled ->
                when (hasDelivery) {
                    // With delivery, the label refers to the delivery method, and
                    // isClientExtraInfoFilled then chooses between edit and fill.
                    true -> {
                        when (isClientExtraInfoFilled) {
                            // Filled info gets the edit label in the gold scheme: gold background,
                            // gold stroke and gold text. For example, hasDelivery=true with
                            // filled=true gives btn_edit_delivery_method.
                            true -> {
                                button.apply {
                                    text = Base.context.getString(R.string.btn_edit_delivery_method)
                                    ViewBackgroundUtils.applyBackground(this, R.color.colorGoldBorder)
                                    // The stroke is 1dp converted to pixels and truncated, so
                                    // density 2.75 gives 2px and density 0.75 gives 0, which
                                    // leaves no stroke.
                                    strokeWidth = (1 * context.resources.displayMetrics.density).toInt()
                                    strokeColor =
                                        ContextCompat.getColorStateList(Base.context, R.color.colorGoldBorder)
                                    setTextColor(
                                            ColorResolver.resolve(context, R.color.colorGoldTextPrimary)
                                    )
                                }
                            }
                            // Unfilled info gets the fill label in the light-blue scheme, with a
                            // colorPrimary stroke and colorAccent text.
                            false -> {
                                button.apply {
                                    text = Base.context.getString(R.string.btn_fill_delivery_method)
                                    ViewBackgroundUtils.applyBackground(this, R.color.colorLightBlue)
                                    strokeWidth = (1 * context.resources.displayMetrics.density).toInt()
                                    strokeColor =
                                        ContextCompat.getColorStateList(Base.context, R.color.colorPrimary)
                                    setTextColor(
                                            ColorResolver.resolve(context, R.color.colorAccent)
                                    )
                                }
                            }
                        }
                    }
                    // Without delivery, the same filled/unfilled split applies with the
                    // financial-info labels. For example, hasDelivery=false with filled=false
                    // gives btn_fill_financial_info in the light-blue scheme.
                    false -> {
                        when (isClientExtraInfoFilled) {
                            true -> {
                                button.apply {
                                    text = Base.context.getString(R.string.btn_edit_financial_info)
                                    ViewBackgroundUtils.applyBackground(this, R.color.colorGoldBorder)
                                    strokeWidth = (1 * context.resources.displayMetrics.density).toInt()
                                    strokeColor =
                                        ContextCompat.getColorStateList(Base.context, R.color.colorGoldBorder)
                                    setTextColor(
                                            ColorResolver.resolve(context, R.color.colorGoldTextPrimary)
                                    )
                                }
                            }
                            false -> {
                                button.apply {
                                    text = Base.context.getString(R.string.btn_fill_financial_info)
                                    ViewBackgroundUtils.applyBackground(this, R.color.colorLightBlue)
                                    strokeWidth = (1 * context.resources.displayMetrics.density).toInt()
                                    strokeColor =
                                        ContextCompat.getColorStateList(Base.context, R.color.colorPrimary)
                                    setTextColor(
                                            ColorResolver.resolve(context, R.color.colorAccent)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These four are declared after bindCart, but all are assigned in init, which runs during
     * construction before any bindCart call can reach them.
     */
    private val titleView: TextView
    private val priceView: TextView
    private val button: MaterialButton
    private val divider: View

    init {
        // The divider is a gray line whose 1dp height and full width come from dividerParams.
        divider = View(ctx).apply {
            ViewBackgroundUtils.applyBackground(this, R.color.colorGrayLightFix2)
        }

        // The button shows btn_delivery_method with 7dp corners until a bind with both flags set
        // replaces its label and colors.
        button = createOutlinedButton(
            R.string.btn_delivery_method,
            R.color.colorPrimary,
            cornerRadius = dpToPx(7)
        )

        // The title text is fixed here as 12sp bold dark gray, and bindCart never changes it.
        titleView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0))
            .apply { id = View.NO_ID }.apply {
            text = getStringRes(R.string.text_financial_method_delivery_method)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ColorResolver.resolve(context, R.color.colorGrayDark2))
            typeface = FontUtils.getBoldTypeface(ctx)
        }

        // No styling is set here because bindCart supplies a spanned text that carries the colors,
        // fonts and sizes.
        priceView = ctx.viewFactory
            .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0))
            .apply { id = View.NO_ID }

        root = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // Forcing RTL makes start the right edge and end the left edge on every device, so the
            // button sits at the right and the title at the left.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            ViewBackgroundUtils.applyBackground(this, R.color.colorGrayLight3)
            // Relative margins are only available from API 17
            val sdkInt = Build.VERSION.SDK_INT

            // The divider spans the full width and is 1dp tall in pixels, so at density 3 it is
            // 3px.
            val dividerParams = LayoutParamsFactory.create(
                this,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (1 * context.resources.displayMetrics.density).toInt()
            ).apply {
                // Pins the divider to the top, start and end of the parent, keeping the current margins
                val currentTopMargin = topMargin
                topToTop = PARENT_ID
                topMargin = currentTopMargin
                // Below API 17, the absolute left and right margins are used in place of the start
                // and end ones.
                val currentStartMargin = if (sdkInt >= 17) marginStart else leftMargin
                startToStart = PARENT_ID
                if (sdkInt >= 17) marginStart = currentStartMargin else leftMargin = currentStartMargin
                val currentEndMargin = if (sdkInt >= 17) marginEnd else rightMargin
                endToEnd = PARENT_ID
                if (sdkInt >= 17) marginEnd = currentEndMargin else rightMargin = currentEndMargin
                // validate() recomputes the params' resolved constraint state from the fields just
                // set, which is why it comes last in each params block.
                validate()
            }
            addView(divider, dividerParams)

            // The button is a fixed box, 160dp wide and dp_48 tall, anchored to both top and
            // bottom with 16dp margins at top, start and bottom. At density 2 it is 320px wide
            // with 32px margins.
            val buttonParams = LayoutParamsFactory.create(
                this,
                (160 * context.resources.displayMetrics.density).toInt(),
                resources.getDimension(R.dimen.dp_48).toInt()
            ).apply {
                topToTop = PARENT_ID
                topMargin = (context.resources.displayMetrics.density * 16).toInt()
                val startMarginPx = (context.resources.displayMetrics.density * 16).toInt()
                startToStart = PARENT_ID
                if (sdkInt >= 17) marginStart = startMarginPx else leftMargin = startMarginPx
                bottomToBottom = PARENT_ID
                bottomMargin = (context.resources.displayMetrics.density * 16).toInt()
                validate()
            }
            addView(button, buttonParams)

            // The title has only top and end constraints, so it sits 16dp below the top and 16dp
            // from the left edge in this RTL layout.
            val titleParams = LayoutParamsFactory.create(
                this,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = PARENT_ID
                topMargin = (context.resources.displayMetrics.density * 16).toInt()
                val endMarginPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = PARENT_ID
                if (sdkInt >= 17) marginEnd = endMarginPx else rightMargin = endMarginPx
                validate()
            }
            addView(titleView, titleParams)

            // The price sits 4dp below the title, spans from the button's end to the parent's end
            // with 16dp on both sides, and stays 16dp above the bottom.
            val priceParams = LayoutParamsFactory.create(
                this,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                val topMarginPx = (4 * context.resources.displayMetrics.density).toInt()
                // The gone margins are read before the constraints are set and written back
                // afterward, so they keep the values the factory gave.
                val currentGoneTopMargin = goneTopMargin
                // The title and the button were given View.NO_ID, so getOrCreateViewId on them
                // supplies the ids these constraints reference.
                topToBottom = titleView.getOrCreateViewId()
                topMargin = topMarginPx
                goneTopMargin = currentGoneTopMargin
                val endMarginPx = (context.resources.displayMetrics.density * 16).toInt()
                endToEnd = PARENT_ID
                if (sdkInt >= 17) marginEnd = endMarginPx else rightMargin = endMarginPx
                val startMarginPx = (context.resources.displayMetrics.density * 16).toInt()
                val currentGoneStartMargin = goneStartMargin
                startToEnd = button.getOrCreateViewId()
                if (sdkInt >= 17) marginStart = startMarginPx else leftMargin = startMarginPx
                goneStartMargin = currentGoneStartMargin
                bottomToBottom = PARENT_ID
                bottomMargin = (16 * context.resources.displayMetrics.density).toInt()
                // With both horizontal sides constrained, a bias of 1 moves the price fully to one
                // end of the space between the button and the parent instead of centering it.
                horizontalBias = 1f
                validate()
            }
            addView(priceView, priceParams)
        }
    }

}
