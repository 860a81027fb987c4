/*
 * Answer of a payment call: a success flag, a message, a banks string, and a data block of
 * markups, numbers, a PDF link and transactions. Payment only nests the charity shape of a
 * recurrent donation's payment.
 */
package payment

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class PaymentResponse(
    var data: Data? = null,
    var success: Boolean = false,
    var info: String? = null,
    var banks: String? = null
) : BaseModel() {

    /**
     * The JVM getter is renamed so that the property and the isSuccess() function can both exist;
     * they return the same flag.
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
    ) : java.io.Serializable {
        /** The page of transactions, as the list screens read it. */
        val items: ArrayList<Transaction>? get() = transactions
    }

    /**
     * Holds no fields of its own and only groups the nested classes.
     */
    class Payment : java.io.Serializable {
        /** The payment a recurrent donation makes, with the charity it goes to. */
        class PaymentTransaction(var charity: Charity? = null) : java.io.Serializable {
            class Charity(
                var name: String? = null,
                var title: String? = null,
                var icon: String? = null
            ) : java.io.Serializable
        }
    }
}
