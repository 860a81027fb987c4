package model

import markup.MarkupResponse
import ir.mimelin.android.data.model.api.transaction.Transaction

class CartInfo(
    var info: String? = null,
    var success: Boolean = false,
    var data: Data? = null
) : BaseModel() {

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
}
