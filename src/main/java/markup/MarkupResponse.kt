/*
 * Server answer holding a success flag and, under data, a list of mark-ups, each with a key,
 * title, description and image. The isSuccess property and isSuccess() return the same flag. The
 * JvmName gives the property's getter its own JVM name, so both can exist side by side.
 */
package markup

import model.BaseModel
import java.io.Serializable

class MarkupResponse(
    val success: Boolean = false,
    val data: Data? = null
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    fun data(): Data? = data

    class Data(
        val markups: ArrayList<Markup>? = null
    ) : Serializable {
        fun markups(): ArrayList<Markup>? = markups
    }

    class Markup(
        val key: String? = null,
        val title: String? = null,
        val description: String? = null,
        val image: String? = null
    ) : Serializable

    class MarkupItem(
        val key: String? = null,
        val title: String? = null,
        val description: String? = null,
        val image: String? = null
    ) : Serializable

    class Result(
        val key: String? = null,
        val title: String? = null,
        val description: String? = null,
        val image: String? = null
    ) : Serializable
}
