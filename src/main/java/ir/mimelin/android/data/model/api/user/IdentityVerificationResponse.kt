package ir.mimelin.android.data.model.api.user

import markup.MarkupResponse
import model.BaseModel

class IdentityVerificationResponse(
    var data: Data? = null,
    var success: Boolean = false
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var markups: ArrayList<MarkupResponse.Markup>? = null,
        var personalInfo: String? = null,
        var status: String? = null
    ) : java.io.Serializable

    class BankAccount : java.io.Serializable

    class IdentityVerificationData : java.io.Serializable

    class VerificationDetails : java.io.Serializable

    class VerificationState : java.io.Serializable
}
