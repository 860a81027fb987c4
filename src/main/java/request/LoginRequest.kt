package request

import model.BaseModel

class LoginRequest(
    var mobile_phone: String? = null,
    var password_: String? = null,
    var phoneNumber: String? = null,
    var verifyCode: String? = null
) : BaseModel() {

    /** Form fields of the login call; fields left null are not sent. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        (phoneNumber ?: mobile_phone)?.let { map["phoneNumber"] = it }
        password_?.let { map["password"] = it }
        verifyCode?.let { map["verifyCode"] = it }
        return map
    }
}
