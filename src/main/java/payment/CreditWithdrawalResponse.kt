/*
 * Server answer to a credit withdrawal. It holds a success flag, a result code, a message and a
 * data block of markups, transactions and a PDF link.
 */
package payment

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class CreditWithdrawalResponse(
    var success: Boolean = false,
    var data: Data? = null,
    var info: String? = null,
    var resultCode: String? = null
) : BaseModel() {

    /**
     * The property's JVM getter is renamed so that it does not clash with the isSuccess()
     * function; both return success.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        @get:JvmName("descriptionValue") var description: String? = null,
        var info: String? = null,
        var isCreditNeeded: Boolean = false,
        var isPayable: Boolean = false,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var numbers: String? = null,
        var pdfUrl: String? = null,
        var transactions: ArrayList<Transaction>? = null
    ) : java.io.Serializable {
        fun description(): String? = description
    }
}
