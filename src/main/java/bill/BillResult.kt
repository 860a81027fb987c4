package bill

import markup.MarkupResponse
import model.BaseModel

class BillResult(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var bills: String? = null,
        var info: String? = null,
        var items: String? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var savedBills: String? = null,
        var cards: ArrayList<Any>? = null
    ) : java.io.Serializable
}
