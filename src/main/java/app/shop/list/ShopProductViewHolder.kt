/*
 * Binds one product row of a shop list, shown with the charity shop type. Each bind sets
 * match-parent width, wrap-content height and the fixed spacing values given to
 * LayoutParamsFactory. For a non-null item it then hands the product to the view and wires two
 * callbacks. Count changes report the product and whether it was an increment. A tap reports the
 * whole item, then calls setOnShopItemsClickListener on the view.
 */
package app.shop.list

import app.charity.model.ShopType
import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.widget.ShopProductsItemView

class ShopProductViewHolder(
    private val shopProductsItemView: ShopProductsItemView,
    private val onItemClick: (ShopItem) -> Unit,
    private val onProductCountChangeListener: (Product, isIncrement: Boolean) -> Unit
) : BaseViewHolder<ShopItem.ProductItem>(shopProductsItemView) {

    override fun bind(item: ShopItem.ProductItem?, position: Int) {
        shopProductsItemView.layoutParams = LayoutParamsFactory.createLayoutParams(
            LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 0, 8f, 8f, 8f, 8f
        )
        // A null item resets only the layout params and leaves the previous product and listeners
        // on the view.
        item?.let {
            // The view's String argument is ignored; the product comes from the item captured at
            // bind time.
            shopProductsItemView.bind(item.product,ShopType.CHARITY) { _: String, isIncrement: Boolean ->
                onProductCountChangeListener.invoke(item.product, isIncrement)
            }
            shopProductsItemView.setOnItemClickListener {
                onItemClick.invoke(item)
                shopProductsItemView.setOnShopItemsClickListener()
            }

        }
    }
}
