package bills

import markup.MarkupResponse
import model.BaseModel

class TicketBillResponse(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var info: String? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var savedBills: String? = null
    ) : java.io.Serializable
}
