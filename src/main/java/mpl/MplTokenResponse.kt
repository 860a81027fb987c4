/*
 * Response model with a success flag, an optional info message and an optional Data payload
 * holding a token, mark-ups, transactions and related strings. The isSuccess property and the
 * isSuccess() function both read the same success field.
 */
package mpl

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel
import ir.mimelin.android.R

class MplTokenResponse(
    var success: Boolean = false,
    var data: Data? = null,
    var info: String? = null
) : BaseModel() {

    /**
     * The getter gets a JVM name because its default name, isSuccess, would clash with the
     * isSuccess() function below.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    /**
     * Example: an error type of 0 gives 0, and any other type, such as 3, gives the one generic
     * payment error string.
     */
    companion object {
        /** The message for an error type that the MPL payment screen returns; 0 (no error) has none. */
        @JvmStatic
        fun getErrorStringRes(errorType: Int): Int = if (errorType == 0) 0 else R.string.mpl_payment_error
    }

    /**
     * The payload is Serializable, so it can travel inside an Intent or a Bundle.
     */
    class Data(
        var info: String? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var numbers: String? = null,
        var pdfUrl: String? = null,
        var token: String? = null,
        var transactions: ArrayList<Transaction>? = null,
        var type: String? = null
    ) : java.io.Serializable
}
