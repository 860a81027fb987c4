/*
 * Defines the shop events as ShopAction implementations, each carrying the data its event needs.
 * Refresh, Dismiss and Retry are objects with no data. The other actions are classes holding ids,
 * products, stores, adapters or a file.
 */
package app.shop2

import app.shop.list.ShopProductsAdapter
import app.showcase.store.StoreAdapter
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import java.io.File

interface ShopAction{

    class StoreViewed(val store: Store?) : ShopAction

    class ProductSelected(
            val productId : String? = null,
            val product: Product? = null
    ) : ShopAction

    class StoreWithAdapter(
            val storeId: String,
            val mAdapter: ShopProductsAdapter,
    ) : ShopAction

    class CategorySelected(val categoryId: String) : ShopAction

    class ProductViewed(val product: Product?) : ShopAction

    /**
     * colorId and specialFields default to null, so a change can be sent with only the product id
     * and the flag.
     */
    class QuantityChange(
            val productId : String,
            val inIncrement : Boolean,
            val colorId : String? = null,
            val specialFields : ArrayList<Product.RequiredField>? = null
    ) : ShopAction

    class ComponentFilter(
            val tag: String,
            val componentType : String,
            val productType: String,
            val categoryId : String? ,
    ) : ShopAction

    object Refresh : ShopAction

    object Dismiss : ShopAction

    class CartAction(
            var payload : StoreAdapter? = null
    ) : ShopAction

    class ProductImageUpload(val productId: String,val file: File,val type: String) : ShopAction

    object Retry : ShopAction
}
