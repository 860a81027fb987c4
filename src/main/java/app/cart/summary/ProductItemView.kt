/*
 * Builds one product row of a cart summary and fills it from a ShopItemModel.ProductModel.
 * ProductItemView creates its text, image and divider views up front, then places them in a
 * ConstraintLayout that root exposes to its ProductCountView caller. bind() then copies the
 * product's fields into those views. It hides the parts whose data is missing or zero and leaves
 * the rest as built. Image, badge and text columns hang off the product image on the right, while
 * the price lines are anchored to the left edge.
 */
package app.cart.summary

import android.content.Context
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import app.shop.list.ShopItemModel
import views.TextViewUtils
import app.util.PriceFormatter
import app.util.dpToPx
import app.util.getColor
import app.util.getFont
import app.util.getTypeface
import app.util.hide
import app.util.loadRoundedImageWithPlaceholder
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.widget.ChangeProductCount
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToEndOf
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

/**
 * Every view is a property created once per instance, so bind() only sets text, images and
 * visibility on them and never rebuilds the layout.
 */
class ProductItemView(override val ctx: Context) : ProductCountView {
    val productImage = imageView()

    val titleView = textView {
        setTextColor(color(R.color.theme_main_text_color))
        typeface = getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
    }
    val sellerView = textView {
        setTextColor(color(R.color.theme_light_text_color))
        typeface = getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
    }

    val shopNameView = textView {
        setTextColor(color(R.color.theme_light_text_color))
        typeface = getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
    }

    val discountView = textView {
        setTextColor(color(R.color.colorMoneyText))
        typeface = getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
    }
    val oldPriceView = textView {
        // OR-ing the strike-through flag keeps whatever paint flags the text view already has.
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        setTextColor(color(R.color.theme_light_text_color))
        typeface = getTypeface(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
    }

    val priceView = textView()

    /**
     * Shows the product quantity in bind(), centred over the bg_product_count background at 24 by
     * 24 dp.
     */
    val badgeView = textView {
        typeface = getTypeface(context)
        setTextColor(color(R.color.theme_main_text_color))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        TextViewUtils.setBackgroundRes(this, R.drawable.bg_product_count)
        gravity = Gravity.CENTER
    }

    /**
     * Kept as a field so bind() can recolour the dot in iconView after construction.
     */
    val badgeDrawable = RingDotDrawable(ctx)

    val iconView = imageView {
        setImageDrawable(badgeDrawable)
    }

    val dividerView = view<View> {
        setBackgroundColor(getColor(context, R.color.theme_divider_color))
    }

    override val root = constraintLayout {
        // Forcing left-to-right makes every start/end constraint below mean left/right, so the
        // image stays on the right whatever the device locale.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        add(productImage, lParams(dip(86), dip(86)) {
            topOfParent(dip(12))
            endOfParent(dip(24))
        })
        add(badgeView, lParams(dip(24), dip(24)) {
            topToTopOf(productImage, dip(6))
            endToStartOf(productImage, dip(20))
        })
        add(titleView, lParams(matchConstraints, wrapContent) {
            topToTopOf(productImage, dip(6))
            endToStartOf(badgeView, dip(4))
            startOfParent(dip(16))
        })
        // Constraining both top and bottom to sellerView centres the 20 dp icon vertically on the
        // seller line.
        add(iconView, lParams(dip(20), dip(20)) {
            topToTopOf(sellerView)
            bottomToBottomOf(sellerView)
            endToStartOf(productImage, dip(20))
        })
        // The seller text ends 8 dp before the icon, so it grows leftward from it.
        add(sellerView, lParams(wrapContent, wrapContent) {
            topToBottomOf(titleView, dip(6))
            endToStartOf(iconView, dip(8))
        })
        add(shopNameView, lParams(wrapContent, wrapContent) {
            topToBottomOf(iconView, dip(6))
            endToStartOf(productImage, dip(20))
        })
        add(discountView, lParams(wrapContent, wrapContent) {
            // Same top-and-bottom trick as iconView: the discount label is vertically centred on
            // the old-price row while sitting against the image.
            topToTopOf(oldPriceView)
            bottomToBottomOf(oldPriceView)
            endToStartOf(productImage, dip(20))
        })
        add(oldPriceView, lParams(wrapContent, wrapContent) {
            topToBottomOf(shopNameView, dip(4))
            startOfParent(dip(18))
        })

        add(priceView, lParams(wrapContent, wrapContent) {
            topToBottomOf(oldPriceView, dip(6))
            startOfParent(dip(18))
        })

        // The divider runs from 16 dp off the left edge to the badge's end, so it stops short of
        // the image column.
        add(dividerView, lParams(matchConstraints, dip(1)) {
            topToBottomOf(priceView, dip(10))
            endToEndOf(badgeView)
            startOfParent(dip(16))
        })
    }

    override fun bind(data: ShopItemModel.ProductModel, isLastProduct: Boolean) {
        // Only the last product in the list loses its divider line.
        if (isLastProduct)
            dividerView.hide()
        data.product.let { product ->
            product.productIcon?.run { productImage.loadRoundedImageWithPlaceholder(this, dpToPx(ctx, 12F), placeHolder = R.drawable.placeHolder2) }
            product.productQuantity?.let { quantity -> badgeView.text = quantity.toString() }
            product.productTitle?.let { titleItem -> titleView.text = titleItem }

            // A null percent leaves both discount views untouched. A percent of 0 hides the
            // discount label and the struck-through old price together. A percent of 15 shows "15
            // %".
            product.productDiscountPercent?.run {
                if (this != 0)
                    discountView.text = "$this %"
                else {
                    discountView.hide()
                    oldPriceView.hide()
                }
            }

            product.shopTitle?.let { shopName -> shopNameView.text = shopName }
            product.totalItemPriceRial?.let { productPrice ->
                val price = PriceFormatter.formatThousands((productPrice / 10).toLong())
                val priceColor = getColor(Base.appContext, R.color.price_amount_color)
                val typeface = getTypeface(Base.appContext)
                // The label gets a trailing space so it does not run into the formatted amount in
                // the combined styled text.
                priceView.text = PriceFormatter.formatMoneyText(
                    Base.appContext.getString(R.string.price_label) + " ",
                    price,
                    getColor(Base.appContext, R.color.price_label_color),
                    priceColor,
                    getFont(Base.appContext),
                    typeface,
                    10F,
                    16F
                )
            }
            // This value is written as-is, without the divide-by-10 and thousands formatting
            // applied to priceView.
            product.totalItemPriceRialWithDiscount?.let { old ->
                oldPriceView.text = "$old"
            }
            // When colorData is present, its key fills the seller_data string, and a non-null
            // value recolours the ring dot. When it is null, the seller text and its icon are
            // hidden instead.
            product.colorData?.let { colorData ->
                sellerView.text = ctx.getString(R.string.seller_data, colorData.key)
                colorData.value?.let { color -> badgeDrawable.setFillColor(color) }
            } ?: run {
                iconView.hide()
                sellerView.hide()
            }
        }
    }

    /**
     * Part of the ProductCountView contract. This row contains no count control, so the body is
     * empty and the listener is not stored.
     */
    override fun setOnCountChange(onNumberChangeListener: (String, Boolean, ChangeProductCount) -> Unit) {
    }
}
