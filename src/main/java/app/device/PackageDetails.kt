/*
 * Plain holder for one package's name, version, installer, install times and label.
 */
package app.device

internal class PackageDetails(
    val packageName: String,
    val versionName: String?,
    val installerPackage: String,
    val firstInstallTime: Long?,
    val lastUpdateTime: Long?,
    val label: String?
)
