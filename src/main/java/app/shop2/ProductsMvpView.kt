/*
 * Declares the callbacks through which the shop presenter hands products, subcategories, extra
 * info and stores to the screen.
 */
package app.shop2

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import app.charity.model.ProductMoreInfoResponse
import app.charity.model.SubCategory

interface ProductsMvpView : TransactionView{

    fun showProducts(products: List<Product>)
    fun showSubCategories(subCategories: List<SubCategory>)
    fun showMoreInfo(moreInfoResponse: ProductMoreInfoResponse.MoreInfo)
    fun showStores(stores: List<Store>)
}
