/*
 * Gson-mapped reply holding a success flag, read from "success", and optional info text.
 */
package app.donation

import com.google.gson.annotations.SerializedName
import model.BaseModel

class RecurrentPaymentResponse(
    @SerializedName("success") var isSuccess: Boolean = false,
    var info: String? = null
) : BaseModel()
