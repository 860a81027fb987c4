// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry: the SDK's component,
// which hands its helpers to the stamp providers (metrix.stamp) and its error reporter to the crash
// reporter (app.device.CrashReporter). No attribution server is reachable here: the attribution data
// stays empty until something sets it, and reported errors go to the log only.
package ir.metrix.component

import android.content.Context
import android.util.Log
import app.device.PackageUtils
import ir.metrix.utils.NetworkInfoHelper
import javax.inject.Provider

interface MetrixComponent {
    fun errorReporter(): ErrorReporter
}

internal class MetrixComponentImpl(context: Context) : MetrixComponent {
    private val errorReporter = ErrorReporter()
    private val metrixInfo = MetrixInfo()

    val appInfoHelperProvider: Provider<PackageUtils> = Provider { PackageUtils(context) }
    val networkInfoHelperProvider: Provider<NetworkInfoHelper> = Provider { NetworkInfoHelper(context) }

    fun metrixInfo(): MetrixInfo = metrixInfo

    override fun errorReporter(): ErrorReporter = errorReporter
}

/** What the SDK knows of this install: where the user came from. */
class MetrixInfo {
    var attributionData = AttributionData()
}

data class AttributionData(
    val source: String? = null,
    val campaign: String? = null,
    val adSet: String? = null,
    val ad: String? = null
)

class ErrorReporter {
    fun report(error: Throwable, extras: Map<String, Any?>?) {
        Log.e("Metrix", "Error reported ${extras.orEmpty()}", error)
    }
}
