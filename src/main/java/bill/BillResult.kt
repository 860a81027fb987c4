/*
 * Response model with a success flag and optional data holding bills, items, cards, markups and
 * saved bills.
 */
package bill

import markup.MarkupResponse
import model.BaseModel

class BillResult(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    /**
     * Renames the property getter so it does not clash on the JVM with the isSuccess() function.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var bills: ArrayList<cards.CardInfo>? = null,
        var info: String? = null,
        var items: ArrayList<cards.CardInfo>? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var savedBills: ArrayList<app.data.model.api.bill.responses.SavedBill>? = null,
        var cards: ArrayList<cards.CardInfo>? = null
    ) : java.io.Serializable
}
