/*
 * Parses the favourite-numbers reply: a success flag, info text and optional Data with markups,
 * phone numbers, a PDF URL, transactions and favourite numbers.
 */
package user

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel
import phone.PhoneNumber

class FavoriteNumbersResponse(
    var success: Boolean = false,
    var data: Data? = null,
    var info: String? = null
) : BaseModel() {

    /**
     * JvmName moves this getter to isSuccessValue so it cannot clash with the isSuccess() function
     * below; both read success.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var info: String? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var numbers: ArrayList<PhoneNumber>? = null,
        var pdfUrl: String? = null,
        var transactions: ArrayList<Transaction>? = null,
        var favoriteNumbers: ArrayList<PhoneNumber>? = null
    ) : java.io.Serializable
}
