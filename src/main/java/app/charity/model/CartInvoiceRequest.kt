/*
 * Gson request body holding a list of cart IDs under cartIds.
 */
package app.charity.model

import model.BaseModel
import com.google.gson.annotations.SerializedName

data class CartInvoiceRequest(
    @SerializedName("cartIds")
    private var cartIds: ArrayList<String>
) : BaseModel()
