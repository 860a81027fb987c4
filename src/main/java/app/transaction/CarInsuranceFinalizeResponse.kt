/*
 * Gson-mapped response holding a Transaction, a success flag and an info string. Each is nullable
 * and stays null when absent.
 */
package app.transaction

import model.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.transaction.Transaction

data class CarInsuranceFinalizeResponse(
    @SerializedName("data") var data: Transaction? = null,
    @SerializedName("success") var success: Boolean? = null,
    @SerializedName("info") var info: String? = null,
) : BaseModel()
