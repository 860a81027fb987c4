/*
 * Gson model for a purchase states response carrying a success flag, info text and nested data.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName
import model.BaseModel

data class PurchasesStateResponse(
    @SerializedName("data") val data: Data? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("info") val info: String? = null
) : BaseModel() {
    /**
     * Holds the state list one level below the response.
     */
    data class Data(
        @SerializedName("purchaseStates") val purchaseStates: ArrayList<PurchaseStatesItem>? = null
    ) : BaseModel()
}
