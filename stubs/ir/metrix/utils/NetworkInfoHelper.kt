// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry: NetworkInfoHelper,
// which reads the device's connection for the connection-info stamp.
package ir.metrix.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation

class NetworkInfoHelper(val context: Context) {

    fun connectivityManager(): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /** The joined router's BSSID, or null without the permission to read it. */
    @Suppress("DEPRECATION")
    fun wifiRouterBssid(): String? = try {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.bssid
    } catch (e: SecurityException) {
        null
    }

    /** The cellular data network: its type and generation, operator codes and GSM cell. */
    @Suppress("DEPRECATION")
    fun mobileNetworkType(): NetworkType {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operator = telephony?.networkOperator.orEmpty()
        val type = try { telephony?.dataNetworkType } catch (e: SecurityException) { null }
        val cell = try { telephony?.cellLocation as? GsmCellLocation } catch (e: SecurityException) { null }
        val generation = when (type) {
            null, TelephonyManager.NETWORK_TYPE_UNKNOWN -> null
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2G"
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            else -> "3G"
        }
        return NetworkType.Mobile(
            networkType = type?.toString(),
            networkGeneration = generation,
            mnc = operator.drop(3).toIntOrNull(),
            mcc = operator.take(3).toIntOrNull(),
            gsmCid = cell?.cid?.takeIf { it >= 0 },
            gsmLac = cell?.lac?.takeIf { it >= 0 }
        )
    }
}
