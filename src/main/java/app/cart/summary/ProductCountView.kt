/*
 * Declares a Ui bound to one ProductModel, with a last-product flag, that reports count changes
 * with product id, changed flag and ChangeProductCount.
 */
package app.cart.summary

import app.shop.list.ShopItemModel
import ir.mimelin.android.widget.ChangeProductCount
import splitties.views.dsl.core.Ui

interface ProductCountView : Ui {

    fun setOnCountChange(
        onCountChange: (productId: String, isChanged: Boolean, changeType: ChangeProductCount) -> Unit
    )

    fun bind(data: ShopItemModel.ProductModel, isLastProduct: Boolean)
}
