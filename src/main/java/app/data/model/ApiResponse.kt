/*
 * Holds a server answer's success flag, info text and optional data payload. The nested Data
 * gathers every field these answers may carry, and both are serializable.
 */
package app.data.model

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

/** A plain answer: success, info and data; [user.ShortcutsResponse] and [model.CartInfo] are answers of this form. */
open class ApiResponse(
    var success: Boolean = false,
    var data: Data? = null,
    var info: String? = null
) : BaseModel() {

    /**
     * The getter's JVM name is changed so it does not clash with the isSuccess() function below;
     * both return success.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var info: String? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var numbers: String? = null,
        var pdfUrl: String? = null,
        var shortcuts: ArrayList<Transaction> = ArrayList(),
        var transactions: ArrayList<Transaction>? = null
    ) : java.io.Serializable
}
