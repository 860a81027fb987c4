/*
 * Answer of the one-time code call: a message, a success flag and the login tokens. Kotlin and
 * Java can both read the success flag.
 */
package otp

import model.BaseModel

class OtpResponse(
    var info: String? = null,
    var login: Login? = null,
    var success: Boolean = false
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Login(
        var refreshToken: String? = null,
        var token: String? = null,
        var userId: String? = null
    ) : java.io.Serializable
}
