/*
 * A server answer with a success flag, info text and optional data such as a URL, a PDF URL,
 * markups and transactions.
 */
package flight

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class LinkResponse(
    var success: Boolean = false,
    var data: Data? = null,
    var info: String? = null
) : BaseModel() {

    /**
     * Renamed to isSuccessValue on the JVM so it can coexist with the isSuccess() function; both
     * read success.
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
        var transactions: ArrayList<Transaction>? = null,
        @get:JvmName("urlValue") var url: String? = null
    ) : java.io.Serializable {
        fun url(): String? = url
    }
}
