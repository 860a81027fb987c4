package request

import model.BaseModel

class LoginRequest(
    var mobile_phone: String? = null,
    var password_: String? = null,
    var phoneNumber: String? = null,
    var verifyCode: String? = null
) : BaseModel()
