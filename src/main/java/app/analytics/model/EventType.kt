/*
 * Event types whose Moshi JSON name and toString text are the same camel-case string, so printing
 * an event type shows its wire name.
 */
package app.analytics.model

import com.squareup.moshi.Json

enum class EventType(private val presentName: String) {
    @Json(name = "sessionStart")
    SESSION_START("sessionStart"),
    @Json(name = "sessionStop")
    SESSION_STOP("sessionStop"),
    @Json(name = "custom")
    CUSTOM("custom"),
    @Json(name = "revenue")
    REVENUE("revenue"),
    @Json(name = "metrixMessage")
    METRIX_MESSAGE("metrixMessage");

    override fun toString(): String {
        return presentName
    }
}
