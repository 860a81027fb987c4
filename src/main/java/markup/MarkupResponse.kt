package markup

import model.BaseModel
import java.io.Serializable

class MarkupResponse(
    val success: Boolean = false,
    val data: Data? = null
) : BaseModel() {

    val isSuccess: Boolean
        get() = success

    class Data(
        val markups: ArrayList<Markup>? = null
    ) : Serializable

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
