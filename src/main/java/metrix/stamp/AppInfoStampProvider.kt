/*
 * Builds the app-info stamp, a map of this app's version, package name, install and update times,
 * installer and fixed engine fields. Each call takes the app-info helper from the global
 * component, looks up its own package through PackageManager, and fills the package-derived keys
 * with null when that lookup fails.
 */
package metrix.stamp

import android.content.pm.PackageManager
import ir.metrix.component.MetrixComponent
import ir.metrix.component.MetrixComponentImpl
import ir.metrix.core.MetrixHolder
import app.device.PackageDetails
import stamps.StampType

internal object AppInfoStampProvider : StampProvider() {

    private val stamp = StampType.APP_INFO_STAMP
    private lateinit var metrix: MetrixComponent

    override fun getStamp() = stamp

    /**
     * Only versionCode comes straight from the helper. Every other package-derived value goes
     * through packageDetails, so a failed lookup gives null values instead of an exception.
     */
    override fun getStampData(): Map<String, Any?> {
        metrix = MetrixHolder.metrixComponent
        val appRelatedInfo = (metrix as MetrixComponentImpl).appInfoHelperProvider.get()
        val packageName = appRelatedInfo.context.packageName
        val packageManager = appRelatedInfo.context.packageManager
        var packageDetails: PackageDetails?
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageDetails = appRelatedInfo.buildPackageDetails(packageInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is not fatal. The stamp is still returned, with versionName,
            // packageName, fit, lut and installer all set to null.
            packageDetails = null
        }
        return mapOf(
            "versionCode" to appRelatedInfo.getVersionCode(),
            "versionName" to packageDetails?.versionName,
            "packageName" to packageDetails?.packageName,
            "sdkVersion" to "1.1.4",
            "fit" to packageDetails?.firstInstallTime,
            "lut" to packageDetails?.lastUpdateTime,
            "engineName" to "android",
            "installer" to packageDetails?.installerPackage
        )
    }
}
