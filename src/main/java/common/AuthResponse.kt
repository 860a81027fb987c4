package common

import model.BaseModel

class AuthResponse(
    var success: Boolean = false,
    var info: String? = null,
    var login: LoginResponse? = null
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    /** Session handed out by a login: access token, refresh token and user id. */
    open class LoginResponse(
        var token: String? = null,
        var refreshToken: String? = null,
        var userId: String? = null
    ) : BaseModel()

    class Data(
        token: String? = null,
        refreshToken: String? = null,
        userId: String? = null
    ) : LoginResponse(token, refreshToken, userId)
}
