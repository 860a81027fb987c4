/*
 * Gson model for one purchase state entry, carrying display fields (colour, names, icon), a count,
 * its cart transactions and a priority.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName
import model.BaseModel

data class PurchaseStatesItem(
    @SerializedName("backgroundColor") val backgroundColor: String? = null,
    @SerializedName("cartTransactions") val cartTransactions: ArrayList<CartTransactionsItem>? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("nameFa") val nameFa: String? = null,
    @SerializedName("iconUrl") val iconUrl: String? = null,
    @SerializedName("priority") var priority: Int? = null
) : BaseModel()
