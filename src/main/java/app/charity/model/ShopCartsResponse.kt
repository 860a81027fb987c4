/*
 * Maps a shop carts JSON response with Gson: an envelope holding a success flag, info text and a
 * Data payload. Data carries the carts, a pre-invoice summary and pack totals. Data.cartItems
 * merges the item lists of all carts into one list of CartProduct. Because every constructor
 * parameter has a default, keys missing from the JSON keep null or false rather than failing.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.data.model.api.shop.Product
import model.BaseModel

/**
 * Fields are all nullable, so callers must check success and data before reading the payload.
 */
data class ShopCartsResponse(
        @SerializedName("data")
        val data: Data? = null,
        @SerializedName("success")
        val success: Boolean? = null,
        @SerializedName("info")
        val info: String? = null
) : BaseModel() {
    /**
     * cartsCount is parsed on its own and is never compared with the size of carts.
     */
    data class Data(
            @SerializedName("cartsCount")
            val cartsCount: Int? = null,
            @SerializedName("carts")
            val carts: ArrayList<Cart>? = null,
            @SerializedName("preInvoice")
            val preInvoice: PreInvoice? = null,
            @SerializedName("allPacks")
            val allPacks: AllPacks? = null
    ) : BaseModel() {
        /**
         * A new list is built on every read, so edits to it never reach carts. A null carts yields
         * an empty list, and carts whose items are null are skipped. For example, carts with 2,
         * null and 3 items give 5 products, kept in cart order.
         */
        val cartItems: ArrayList<CartProduct> get() {
            val list = ArrayList<CartProduct>()
            carts?.mapNotNull { it.items }?.forEach {
                list.addAll(it)
            }
            return list
        }
    }

    /**
     * Holds the same price fields as PreInvoice plus packsCount, without shipping, cart ids or the
     * payability flag.
     */
    data class AllPacks(
            @SerializedName("priceRial")
            val priceRial: Int? = null,
            @SerializedName("discountRial")
            val discountRial: Int? = null,
            @SerializedName("preDiscountPrice")
            val preDiscountPrice: Int? = null,
            @SerializedName("totalProfit")
            val totalProfit: Int? = null,
            @SerializedName("packsCount")
            val packsCount: Int? = null
    ) : BaseModel()

    /**
     * canBePayed comes straight from the JSON; nothing in this model computes it from the amounts.
     */
    data class PreInvoice(
            @SerializedName("priceRial")
            val priceRial: Int? = null,
            @SerializedName("discountRial")
            val discountRial: Int? = null,
            @SerializedName("preDiscountPrice")
            val preDiscountPrice: Int? = null,
            @SerializedName("shippingCost")
            val shippingCost: Int? = null,
            @SerializedName("cartIds")
            val cartIds: List<String?>? = null,
            @SerializedName("canBePayed")
            val canBePayed: Boolean? = null,
            @SerializedName("totalProfit")
            val totalProfit: Int? = null,
            @SerializedName("packsCount")
            val packsCount: Int? = null
    ) : BaseModel()

    data class CartProduct(
            @SerializedName("basePriceRial")
            val basePriceRial: Int? = null,
            @SerializedName("itemId")
            val itemId: String? = null,
            @SerializedName("createdAt")
            val createdAt: String? = null,
            @SerializedName("quantity")
            val quantity: Int? = null,
            @SerializedName("productId")
            val productId: String? = null,
            @SerializedName("colorId")
            val colorId: String? = null,
            @SerializedName("colorData")
            val colorData: PurchaseOrderDetailsResponse.ColorData? = null,
            @SerializedName("categoryTitle")
            val categoryTitle: String? = null,
            @SerializedName("discountPercent")
            val discountPercent: Int? = null,
            @SerializedName("discountRial")
            var discountRial: Int? = null,
            @SerializedName("productIcon")
            var productIcon: String? = null,
            @SerializedName("totalPriceRial")
            val totalPriceRial: Int? = null,
            @SerializedName("subCategoryTitle")
            val subCategoryTitle: String? = null,
            @SerializedName("updatedAt")
            val updatedAt: String? = null,
            @SerializedName("productTitle")
            val productTitle: String? = null,

            // cart item fields
            @SerializedName("needForSpecialFields")
            var needForSpecialFields: Boolean = false,
            @SerializedName("isSpecialFieldsFilled")
            var isSpecialFieldsFilled: Boolean = false,
            @SerializedName("specialFields")
            var specialFields: ArrayList<Product.RequiredField>? = null,
            @Transient
            var shopTitle: String? = null,
            @Transient
            var isError: Boolean? = null,
            @Transient
            var isLoading: Boolean = false,
            @SerializedName("shopId")
            val shopId: String? = null
    ) : BaseModel()

    /**
     * Maps an object of three strings: color, key and persian. Each stays null when its key is
     * absent.
     */
    data class State(
            @SerializedName("color")
            val color: String? = null,
            @SerializedName("key")
            val key: String? = null,
            @SerializedName("persian")
            val persian: String? = null
    ) : BaseModel()
}
