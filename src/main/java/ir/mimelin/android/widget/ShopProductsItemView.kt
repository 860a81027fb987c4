package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.charity.model.ShopType
import app.util.PriceFormatter
import coil.load
import ir.mimelin.android.data.model.api.shop.Product

/**
 * One product card of a shop list: image, title, price and a count row with plus / minus buttons.
 * The count buttons report the product id and whether the count goes up.
 */
class ShopProductsItemView(
    context: Context,
    private var productType: ShopType = ShopType.SHOP
) : LinearLayout(context) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val titleView = TextView(context)
    private val priceView = TextView(context)
    private val minusView = TextView(context).apply { text = "-"; gravity = Gravity.CENTER }
    private val countView = TextView(context).apply { gravity = Gravity.CENTER }
    private val plusView = TextView(context).apply { text = "+"; gravity = Gravity.CENTER }
    private var itemClickListener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        val size = (96 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, size))
        addView(titleView)
        addView(priceView)
        addView(LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(minusView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(countView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(plusView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        })
        setOnClickListener { itemClickListener?.invoke() }
    }

    /** Shows [product]; the count row is for shop products only (a charity item has no count). */
    fun bind(product: Product, productType: ShopType, onCountChange: (String, Boolean) -> Unit) {
        this.productType = productType
        imageView.load(product.images.firstOrNull() ?: product.icon)
        titleView.text = product.title
        priceView.text = PriceFormatter.formatPrice(product.discountedPrice)
        countView.text = product.selectedCount.toString()
        val showCount = productType != ShopType.CHARITY
        minusView.visibility = if (showCount && product.selectedCount > 0) VISIBLE else GONE
        countView.visibility = if (showCount && product.selectedCount > 0) VISIBLE else GONE
        plusView.visibility = if (showCount) VISIBLE else GONE
        minusView.setOnClickListener { product.id?.let { onCountChange(it, false) } }
        plusView.setOnClickListener { product.id?.let { onCountChange(it, true) } }
    }

    fun setOnItemClickListener(listener: () -> Unit) {
        itemClickListener = listener
    }

    /** Called once a click was handled: the card leaves its pressed state. */
    fun setOnShopItemsClickListener() {
        isPressed = false
    }
}
