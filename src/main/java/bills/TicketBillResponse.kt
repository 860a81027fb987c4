package bills

import model.BaseModel

class TicketBillResponse(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    val isSuccess: Boolean
        get() = success

    class Data(
        var info: String? = null,
        var markups: String? = null,
        var savedBills: String? = null
    ) : java.io.Serializable
}
