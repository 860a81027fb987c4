/*
 * Dispatch modes, each serialized by Moshi as a lowercase JSON string.
 */
package app.analytics.model

import com.squareup.moshi.Json

enum class DispatchMode {
    @Json(name = "whenever")
    WHENEVER,
    @Json(name = "buffer")
    BUFFER,
    @Json(name = "immediate")
    IMMEDIATE
}
