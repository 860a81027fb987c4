/*
 * Describes the device's current connection as a stamp map. It first classifies the network into a
 * NetworkType using the helper from the global component. On SDK 23 and later it uses
 * NetworkCapabilities of the active network, and below that it uses the older NetworkInfo API. The
 * type is then flattened into keys: mobile types add carrier and cell fields, Wi-Fi adds the
 * router BSSID, and other types give only the connection name. Any exception during classification
 * is logged and becomes Unavailable instead of propagating.
 */
package metrix.stamp

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import ir.metrix.component.MetrixComponent
import ir.metrix.component.MetrixComponentImpl
import ir.metrix.core.MetrixHolder
import ir.metrix.utils.NetworkType
import app.logging.DefaultLogger
import stamps.StampType

internal object ConnectionInfoStampProvider : StampProvider() {
    private val stamp = StampType.CONNECTION_INFO_STAMP
    private lateinit var metrix: MetrixComponent
    override fun getStamp() = stamp
    override fun getStampData(): Map<String, Any?> {
        metrix = MetrixHolder.metrixComponent
        val networkInfoHelper = (metrix as MetrixComponentImpl).networkInfoHelperProvider.get()
        val currentNetworkType: NetworkType = try {
            // Without ACCESS_NETWORK_STATE no connectivity query is attempted, and the result is
            // Unavailable rather than an error.
            if (networkInfoHelper.context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
                NetworkType.Unavailable
            } else if (Build.VERSION.SDK_INT >= 23) {
                // the transports of the active network decide between Wi-Fi and cellular
                val networkCapabilities = networkInfoHelper.connectivityManager()
                    ?.getNetworkCapabilities(networkInfoHelper.connectivityManager()?.activeNetwork)
                // Wi-Fi is tested before cellular, so a network reporting both transports is
                // recorded as Wi-Fi. A null manager or no active network gives null capabilities
                // and therefore Unavailable.
                when {
                    networkCapabilities == null -> NetworkType.Unavailable
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                        NetworkType.Wifi(networkInfoHelper.wifiRouterBssid())
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                        networkInfoHelper.mobileNetworkType()
                    else -> NetworkType.Unavailable
                }
            } else {
                // activeNetwork needs SDK 23, so older devices read NetworkInfo instead. Only this
                // branch can yield Disconnected, when an active network exists but is not
                // connected.
                val activeNetworkInfo: NetworkInfo? = networkInfoHelper.connectivityManager()?.activeNetworkInfo
                when {
                    activeNetworkInfo == null -> NetworkType.Unavailable
                    !activeNetworkInfo.isConnected -> NetworkType.Disconnected
                    activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE -> networkInfoHelper.mobileNetworkType()
                    activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI ->
                        NetworkType.Wifi(networkInfoHelper.wifiRouterBssid())
                    else -> NetworkType.Unavailable
                }
            }
        } catch (e: Exception) {
            DefaultLogger.DEFAULT.logError("Utils", "Failed to get network type in NetworkInfoHelper", e)
            NetworkType.Unavailable
        }
        // connectionType is always set from the type's name. Further keys depend on which subtype
        // matched below, so Unavailable and Disconnected produce a one-entry map.
        val map = mutableMapOf<String, Any?>()
        map["connectionType"] = currentNetworkType.name
        when (currentNetworkType) {
            is NetworkType.Mobile -> {
                map["networkType"] = currentNetworkType.networkType
                // dataAvailability is set to true for every mobile result, with no separate check.
                map["dataAvailability"] = true
                map["networkGeneration"] = currentNetworkType.networkGeneration
                map["mnc"] = currentNetworkType.mnc
                map["mcc"] = currentNetworkType.mcc
                map["gsmCid"] = currentNetworkType.gsmCid
                map["gsmLac"] = currentNetworkType.gsmLac
            }
            is NetworkType.Wifi -> map["wifiRouterBSSId"] = currentNetworkType.routerBssid
            else -> {}
        }
        return map
    }
}
