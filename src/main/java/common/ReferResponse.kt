/*
 * Holds a response's markups, info text, user profile and success flag, and exposes the flag both
 * as a property and as a method.
 */
package common

import markup.MarkupResponse
import model.BaseModel

class ReferResponse(
    var data: Data? = null,
    var info: String? = null,
    var user: account.UserProfile? = null,
    var success: Boolean = false
) : BaseModel() {

    /**
     * The getter gets its own JVM name so it does not clash with the isSuccess() function below.
     */
    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var markups: ArrayList<MarkupResponse.Markup>? = null
    ) : java.io.Serializable
}
