/*
 * Gson request body naming an item to delete by a type string and a deleteId.
 */
package app.charity.model

import model.BaseModel
import com.google.gson.annotations.SerializedName

data class DeleteShopCartRequest(
    @SerializedName("type")
    private val type: String? = null,

    @SerializedName("deleteId")
    private val deleteId: String? = null
) : BaseModel()
