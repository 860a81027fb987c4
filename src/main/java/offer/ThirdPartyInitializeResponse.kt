/*
 * Wraps the reply to the initialize call and exposes only its transaction; the success flag is
 * parsed but not read here.
 */
package offer

import com.google.gson.annotations.SerializedName

import ir.mimelin.android.data.model.api.transaction.Transaction

import model.BaseModel

data class ThirdPartyInitializeResponse(
        @SerializedName("data")
        private val data: Transaction? = null,
        @SerializedName("success")
        private val isSuccess: Boolean? = null
) : BaseModel() {

    fun getTransaction(): Transaction? = data
}
