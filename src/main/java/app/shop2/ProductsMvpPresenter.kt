/*
 * Declares the shop presenter calls that load a category, extra info, a subcategory and product
 * lists.
 */
package app.shop2

import app.flight.payment.PaymentTransferContract
import ir.mimelin.android.data.model.api.shop.ProductsRequest

interface ProductsMvpPresenter<V : ProductsMvpView> : PaymentTransferContract<V> {

    fun loadCategory(categoryId: String)
    fun loadMoreInfo(type: String, id: String)
    /**
     * Null means going back to the whole current category.
     */
    fun loadSubCategory(subCategoryId: String?)
    fun loadProducts(idType: ProductsRequest.IdType, id: String)

}
