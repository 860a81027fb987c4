/*
 * Attribution sources, each mapped by Moshi to a camel-case JSON name.
 */
package app.analytics.model

import com.squareup.moshi.Json

enum class AttributionSource {
    @Json(name = "fcmToken")
    FCM_TOKEN,
    @Json(name = "deepLinkReAttribution")
    DEEPLINK_RE_ATTRIBUTION
}
