/*
 * Models a reply that carries only a Gson-mapped success flag and info message.
 */
package app.donation

import com.google.gson.annotations.SerializedName
import model.BaseModel

data class TotalResponse(
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("info")
    val info: String? = null
) : BaseModel()
