/*
 * Immutable screen description; toMap exposes each field under its own property name and keeps
 * null values as map entries.
 */
package app.device

internal data class ScreenInfo(
    val layoutSize: Int?,
    val width: Int?,
    val height: Int?,
    val density: Int?,
    val orientation: String?,
    val screenFormat: String?
) {
    /** Returns a map representation of `this`. */
    fun toMap(): Map<String, Any?> = mapOf(
        "layoutSize" to layoutSize,
        "width" to width,
        "height" to height,
        "density" to density,
        "orientation" to orientation,
        "screenFormat" to screenFormat
    )
}
