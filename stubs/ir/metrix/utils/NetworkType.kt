// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry: NetworkType,
// the kind of connection a connection-info stamp reports.
package ir.metrix.utils

sealed class NetworkType(val name: String) {
    object Unavailable : NetworkType("unavailable")
    object Disconnected : NetworkType("disconnected")
    class Wifi(val routerBssid: String?) : NetworkType("wifi")
    class Mobile(
        val networkType: String?,
        val networkGeneration: String?,
        val mnc: Int?,
        val mcc: Int?,
        val gsmCid: Int?,
        val gsmLac: Int?,
    ) : NetworkType("mobile")
}
