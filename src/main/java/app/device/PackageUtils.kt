/*
 * Reads package information through PackageManager. buildPackageDetails turns any given
 * PackageInfo into PackageDetails, while the other methods query the app's own package
 * (context.packageName) for SDK levels, the version code, manifest metadata and whether it was
 * updated since install. A NameNotFoundException is caught and yields null, or true in
 * isFirstInstall, instead of propagating.
 */
package app.device

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.logging.DefaultLogger

/**
 * Exposes utility methods required for retrieving package information.
 *
 * @property context the [Context] implementation on which the utils should operate.
 */
internal class PackageUtils(val context: Context) {

    fun buildPackageDetails(info: PackageInfo): PackageDetails {
        val packageName = info.packageName
        val versionName = info.versionName
        // When no installer is recorded, or the package is unknown and an IllegalArgumentException
        // is thrown, the installer becomes "direct"; the inline literal and DIRECT_INSTALL hold
        // the same text.
        val installerSource = try {
            context.packageManager.getInstallerPackageName(packageName) ?: "direct"
        } catch (t: IllegalArgumentException) {
            DefaultLogger.DEFAULT.logWarnMessage(
                TAG,
                "Error getting installer source. Setting installer to $DIRECT_INSTALL"
            )
            DIRECT_INSTALL
        }
        val firstInstallTime = info.firstInstallTime
        val lastUpdateTime = info.lastUpdateTime
        // The label comes from applicationInfo and is stored as a String, whatever CharSequence
        // type the manager returns.
        val applicationLabel = context.packageManager.getApplicationLabel(info.applicationInfo)
        return PackageDetails(
            packageName = packageName,
            versionName = versionName,
            installerPackage = installerSource,
            firstInstallTime = firstInstallTime,
            lastUpdateTime = lastUpdateTime,
            label = applicationLabel.toString()
        )
    }

    /**
     * ApplicationInfo.minSdkVersion exists only from Android N (API 24), so earlier releases
     * always return null.
     */
    fun getMinSdkVersion(): Int? {
        val packageManager = context.packageManager
        var minimumSdkVersion: Int? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                packageManager?.getPackageInfo(context.packageName, 0)?.let {
                    minimumSdkVersion = it.applicationInfo?.minSdkVersion
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return minimumSdkVersion
    }

    fun getTargetSdkVersion(): Int? {
        return context.packageManager?.let {
            try {
                it.getPackageInfo(context.packageName, 0)?.applicationInfo?.targetSdkVersion
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }

    /**
     * From Android O the long version code is preferred, falling back to the int versionCode
     * widened to Long if the method is missing at runtime. Earlier releases only have the int
     * field.
     */
    fun getVersionCode(): Long? {
        val packageManager = context.packageManager
        var longVersionCode: Long? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                longVersionCode = try {
                    packageManager?.getPackageInfo(context.packageName, 0)?.longVersionCode
                } catch (e: NoSuchMethodError) {
                    @Suppress("DEPRECATION")
                    packageManager?.getPackageInfo(context.packageName, 0)?.versionCode?.toLong()
                }
            } else {
                @Suppress("DEPRECATION")
                longVersionCode = packageManager?.getPackageInfo(context.packageName, 0)?.versionCode?.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return longVersionCode
    }

    fun getAppMetaData(): Bundle? {
        val packageManager = context.packageManager
        return if (packageManager != null) {
            try {
                // GET_META_DATA is needed for metaData to be filled in; the result is null if the
                // manifest has no meta-data entries.
                val applicationInfo =
                    packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                applicationInfo?.metaData
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Equal timestamps mean the package was never updated after install. For example, install at
     * 1000 and update at 5000 gives false. A missing package counts as a first install.
     */
    fun isFirstInstall(): Boolean {
        return try {
            val pack = context.packageManager.getPackageInfo(context.packageName, 0)
            pack.firstInstallTime == pack.lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            true
        }
    }

    companion object {
        /**
         * Tag passed to the logger for warnings from this class.
         */
        private const val TAG = "Utils"
        private const val DIRECT_INSTALL = "direct"
    }
}
