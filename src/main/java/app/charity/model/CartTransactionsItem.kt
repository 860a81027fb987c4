/*
 * Gson model for one cart transaction entry. Every field is nullable and defaults to null, so a
 * key missing from the JSON leaves that field null instead of failing.
 */
package app.charity.model

import model.BaseModel
import com.google.gson.annotations.SerializedName

data class CartTransactionsItem(
    @SerializedName("quantity")
    val quantity: Int? = null,

    @SerializedName("cartId")
    val cartId: String? = null,

    @SerializedName("shopTitle")
    val shopTitle: String? = null,

    @SerializedName("issuedAt")
    val issuedAt: Long? = null,

    @SerializedName("trackingNumber")
    val trackingNumber: String? = null,

    @SerializedName("orderId")
    private val orderId: String? = null,

    @SerializedName("totalPayedPriceRial")
    val totalPayedPriceRial: Int? = null
) : BaseModel()
