/*
 * Payment response model: a success flag, optional data (markups, transactions, a PDF link,
 * numbers), user IBANs and an update file. Every field is nullable or defaulted.
 */
package result

import markup.MarkupResponse
import model.CardData
import account.UserProfile
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class PaymentResult(
    var success: Boolean = false,
    var data: Data? = null,
    var info: String? = null,
    var userProfile: UserProfile? = null,
    var user: User? = null,
    var updateApp: UpdateApp? = null
) : BaseModel() {

    /**
     * The rename keeps this property's getter from clashing on the JVM with the isSuccess()
     * function below; both return success.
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
        var transactions: ArrayList<Transaction>? = null
    ) : java.io.Serializable

    class User(
        var ibans: ArrayList<CardData>? = null
    ) : java.io.Serializable

    class UpdateApp(
        var updateFile: String? = null
    ) : java.io.Serializable
}
