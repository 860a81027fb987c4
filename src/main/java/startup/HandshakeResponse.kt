/*
 * Response model of the startup handshake: an optional app update holding a config token and an
 * update file with a message plus primary and fallback links and URLs, all serializable so they
 * can travel in a Bundle or Intent; the companion builds the form fields the request sends.
 */
package startup

import android.os.Build
import model.BaseModel
import java.io.Serializable

class HandshakeResponse(
    val updateApp: UpdateApp? = null
) : BaseModel() {

    class UpdateApp(
        val config: Config? = null,
        val updateFile: UpdateFile? = null
    ) : Serializable

    class Config(
        val token: String? = null
    ) : Serializable

    class UpdateFile(
        val message: String? = null,
        val link: String? = null,
        val fallbackLink: String? = null,
        val url: String? = null,
        val fallbackUrl: String? = null
    ) : Serializable

    /**
     * Besides the platform and its SDK level, the map carries the device model.
     */
    companion object {
        /** Form fields sent with the handshake: the platform and its version. */
        fun defaultParams(): Map<String, String> = mapOf(
            "platform" to "android",
            "osVersion" to Build.VERSION.SDK_INT.toString(),
            "model" to (Build.MODEL ?: "")
        )
    }
}
