package ir.mimelin.android.data.model.api.auth

import model.BaseModel

class PreRegisterResponse(
    var data: Data? = null
) : BaseModel() {

    /** What the server knows of a phone number before sign-in (auth/preRegistration/checkNumber). */
    class Data(
        var isRegistered: Boolean = false,
        var hasPassword: Boolean = false,
        var isBlocked: Boolean = false,
        var isSubmitted: Boolean = false,
        var needsVerification: Boolean = false,
        var isReferIdRequired: Boolean = false,
        var referId: String = ""
    ) : java.io.Serializable
}
