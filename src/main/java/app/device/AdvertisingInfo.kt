/*
 * Holds an advertising ID and a limit-ad-tracking flag; both are null when unknown.
 */
package app.device

internal data class AdvertisingInfo(
    val advertisingId: String? = null,
    val isLimitAdTrackingEnabled: Boolean? = null
)
