/*
 * Gson request body for a shop cart call, naming a product and colour by id, with an increment
 * flag and required-field values.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.shop.Product
import model.BaseModel

data class ShopCartRequest(
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("isIncremented") val isIncremented: Boolean? = null,
    @SerializedName("colorId") val colorId: String? = null,
    @SerializedName("specialFields") var specialFields: ArrayList<Product.RequiredField>? = null
) : BaseModel()
