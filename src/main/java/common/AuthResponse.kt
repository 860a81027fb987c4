package common

import model.BaseModel

class AuthResponse(
    var info: String? = null,
    var login: Login? = null
) : BaseModel() {

    class Login(
        var refreshToken: String? = null,
        var token: String? = null,
        var userId: String? = null
    ) : java.io.Serializable

    class Data : java.io.Serializable

    class LoginResponse : java.io.Serializable
}
