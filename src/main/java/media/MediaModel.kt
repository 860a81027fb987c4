package media

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Media parts of a server element.
 */
class MediaModel {

    /** A picture: its address and its caption. */
    class Picture(
        @get:JvmName("urlValue") @SerializedName("url") var url: String? = null,
        @SerializedName("text") var text: String? = null
    ) : Serializable {
        fun getUrl(): String? = url
    }
}
