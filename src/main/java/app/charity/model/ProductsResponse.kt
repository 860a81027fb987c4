/*
 * Gson model for a product list response, which may carry products under either the data or
 * products key, plus success.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.shop.Product
import model.BaseModel

data class ProductsResponse(
    @SerializedName("data") var data: List<Product> = emptyList(),
    @SerializedName("products") var products: List<Product>? = null,
    @SerializedName("success") var success: Boolean? = null
) : BaseModel()
