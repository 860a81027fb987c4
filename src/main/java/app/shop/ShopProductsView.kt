/*
 * Contract for a UI section that shows a titled row of products, with optional colours, a "more"
 * action and the query behind it.
 */
package app.shop

import ir.mimelin.android.data.model.api.shop.Product
import splitties.views.dsl.core.Ui

interface ShopProductsView : Ui {

    /**
     * Callers holding this interface type must use these parameter names, such as `productTitle`,
     * for named arguments.
     */
    fun showProducts(
        products: List<Product>,
        productTitle: String,
        primaryColor: Int?,
        primaryColorDark:Int?,
        hasMoreData: Boolean,
        query: String,
    )
}
