package app.device

import android.content.Context
import android.telephony.TelephonyManager

/**
 * An abstraction of telephony API.
 */
internal class TelephonyInfoSource(
    val context: Context,
    val telephonyManager: TelephonyManager
)
