/*
 * Holds one store as Gson parses it from JSON and builds a share text for it. Every field is
 * optional, so an absent key keeps its default. A missing termsOfServices key leaves an empty list
 * rather than null, and Gson skips the @Transient dividerColor.
 */
package ir.mimelin.android.data.model.api.shop

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.charity.model.ShopType
import model.BaseModel

@Keep
data class Store(
    @field:SerializedName("ownerPhone") val ownerPhone: String? = null,
    @field:SerializedName("icon") val icon: String? = null,
    @field:SerializedName("numberOfProducts") val numberOfProducts: Int? = null,
    @field:SerializedName("priority") val priority: Int? = null,
    @field:SerializedName("title") val title: String? = null,
    @field:SerializedName("enabled") val enabled: Boolean? = null,
    @field:SerializedName("productCategories") val productCategories: List<String>? = null,
    @field:SerializedName("createdAt") val createdAt: String? = null,
    @field:SerializedName("shopId") val shopId: String? = null,
    @field:SerializedName("deepId") val deepId: String? = null,
    @field:SerializedName("") val productType: String? = null,
    @field:SerializedName("termsOfServices") val termsOfServices: ArrayList<TermsOfServicesItem> = ArrayList(),
    @field:SerializedName("updatedAt") val updatedAt: String? = null,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("banner") val banner: String? = null,
    @SerializedName("isLoading") val isLoading: Boolean = false,
    @SerializedName("viewGone") var viewGone: Boolean = false,
    @SerializedName("persianCategory") var persianCategory: String? = null,
    @Transient var dividerColor: Int? = null
) : BaseModel() {
    /**
     * Returns null when deepId is null. Otherwise the text is the title followed by a blank line
     * (when a title exists), then the link, then a fixed closing line.
     */
    fun getShareText(userId: String): String? = deepId?.let {
        buildString {
            title?.let { append(it).append("\n\n") }
            append("https://").append("store.example").append("/")
            // Only the first character of productType goes into the path. A null or empty
            // productType falls back to the first character of ShopType.SHOP.type.
            append(
                productType?.firstOrNull() ?: ShopType.SHOP.type.firstOrNull()
            )
            append(
                "/${ProductsRequest.IdType.Shop.value}"
            )
            append("/")
            append(it)
            // An empty userId drops the referral part. With deepId "abc" and userId "u1", the link
            // ends in "/abc/r/u1"; with an empty userId, it ends in "/abc".
            if (userId.isNotEmpty()) append("/r/").append(userId)
            append("\n\n").append("\u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0646\u0645\u0648\u0646\u0647")
        }
    }
}
