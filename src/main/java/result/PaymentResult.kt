package result

import model.BaseModel

class PaymentResult(
    var success: Boolean = false,
    var data: Data? = null,
    var info: String? = null,
    var userProfile: String? = null,
    var user: User? = null,
    var updateApp: UpdateApp? = null
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var info: String? = null,
        var markups: String? = null,
        var numbers: String? = null,
        var pdfUrl: String? = null,
        var transactions: String? = null
    ) : java.io.Serializable

    class User(
        var ibans: String? = null
    ) : java.io.Serializable

    class UpdateApp(
        var updateFile: String? = null
    ) : java.io.Serializable
}
