/*
 * Gson model for a category with display fields, state flags and nested subcategories, plus a
 * method that builds share text. Lists default to empty and flags to false, so keys missing from
 * the JSON still give usable values.
 */
package app.charity.model

import model.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.shop.ProductsRequest

data class Category(
    @SerializedName("icon")
    var icon: String? = null,

    @SerializedName("description")
    private var description: String? = null,

    @SerializedName("categoryId")
    var id: String? = null,

    @SerializedName("deepId")
    private val deepId: String? = null,

    @SerializedName("priority")
    private var priority: Int? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("enabled")
    private var enabled: Boolean? = null,

    @SerializedName("subCategories")
    private var subCategories: List<SubCategory> = emptyList(),

    @SerializedName("hasProduct")
    private var hasProduct: Boolean = false,

    @SerializedName("isLoading")
    var isLoading: Boolean = false,

    @SerializedName("goneView")
    private var goneView: Boolean = false,

    @SerializedName("productType")
    var productType: String? = null
) : BaseModel() {

    /**
     * Returns null when deepId is null. Otherwise it builds the title and a blank line if there is
     * a title, then a link ending in deepId, then /r/userId when userId is non-empty, and ends
     * with a blank line and a fixed closing line.
     */
    fun getShareText(userId: String): String? {
        return deepId?.let {
            StringBuilder().let { sb ->
                title?.let {
                    sb.append(it)
                        .append("\n\n")
                }
                sb.append("https://")
                    .append("app.acme.example")
                    .append("/")
                    .append("${productType?.firstOrNull() ?: ShopType.SHOP.type.firstOrNull()}")
                    .append("/${ProductsRequest.IdType.Category.value}")
                    .append("/")
                    .append(it)
                if (userId.isNotEmpty()) {
                    sb.append("/r/")
                        .append(userId)
                }
                sb.append("\n\n")
                    .append("مرکز خرید Acme")
                    .toString()
            }
        }
    }
}
