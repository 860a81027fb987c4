/*
 * Response with a success flag and optional data: ticket bill info, markups and saved bills.
 */
package bills

import markup.MarkupResponse
import model.BaseModel

class TicketBillResponse(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    /**
     * Renames this getter so the property and the isSuccess() function do not clash on the JVM.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var info: app.bill.request.BillTicketsInfo? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var savedBills: ArrayList<app.data.model.api.bill.responses.SavedBill>? = null
    ) : java.io.Serializable
}
