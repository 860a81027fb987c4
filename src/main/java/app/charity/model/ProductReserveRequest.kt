/*
 * Gson request body for reserving a product, with quantity, product ID, optional coupon, required
 * fields, optional colors and a courier flag. The defaults are one unit, an empty product ID, no
 * required fields and no courier.
 */
package app.charity.model

import model.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Specification

data class ProductReserveRequest(
    @SerializedName("number")
    private var number: Int = 1,

    @SerializedName("productId")
    private var productId: String = "",

    @SerializedName("coupon")
    private var coupon: String? = null,

    @SerializedName("requiredFields")
    private var requiredFields: List<Product.RequiredField> = emptyList(),

    @SerializedName("colors")
    private var colors: List<Specification>? = null,

    @SerializedName("isCourier")
    private var isCourier: Boolean = false
) : BaseModel()
