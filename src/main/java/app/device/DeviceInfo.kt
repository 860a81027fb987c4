/*
 * Collects device facts for reporting: CPU ABI, a memory snapshot, orientation, screen size, and
 * emulator and root heuristics. Several lookups catch failures and return null rather than
 * throwing, but screen size and the emulator check are not guarded. The system services and the
 * memory snapshot are resolved lazily on first use and then kept for the life of the instance.
 * advertisingInfo is a plain mutable holder that starts with both of its fields null.
 */
package app.device

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import app.util.getFieldValue
import app.util.normalizeString
import java.io.File

internal class DeviceInfo(
    val context: Context,
    val telephonyManager: TelephonyManager
) {
    /**
     * A safe cast, so a service of any other type yields null instead of throwing; the application
     * context is used for the lookup.
     */
    val wifiManager: WifiManager? by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    }

    var advertisingInfo: AdvertisingInfo = AdvertisingInfo()

    @Suppress("UNCHECKED_CAST")
    fun getCpuAbi(): String? {
        // SUPPORTED_ABIS is read reflectively; any failure, such as the field not existing on
        // older platforms or the cast failing, becomes null and leads to the CPU_ABI fallback.
        val cpuAbis = try {
            getFieldValue("android.os.Build", "SUPPORTED_ABIS") as Array<String?>
        } catch (t: Throwable) {
            null
        }
        // A null or empty array falls back to the legacy CPU_ABI field. Otherwise the first entry
        // is used, so ["arm64-v8a", "armeabi-v7a"] gives "arm64-v8a" before normalisation.
        return if (cpuAbis.isNullOrEmpty()) {
            normalizeString(
                try {
                    getFieldValue("android.os.Build", "CPU_ABI") as String?
                } catch (t: Throwable) {
                    null
                }
            )
        } else {
            normalizeString(cpuAbis[0])
        }
    }

    /**
     * Returns a snapshot of device's memory, taken on first access.
     */
    fun getMemoryInfo(): MemorySnapshot? = memoryInfo

    fun getOrientation(): String? {
        return try {
            val orientation = context.resources.configuration.orientation
            // Any other configuration value gives "unknown", while an exception while reading
            // resources gives null, so callers can tell the two cases apart.
            when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> "landscape"
                Configuration.ORIENTATION_PORTRAIT -> "portrait"
                else -> "unknown"
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Values come from the current display metrics in raw pixels, not dp.
     */
    fun getScreenSize(): Point {
        val screenSize = Point()
        context.resources.displayMetrics.apply {
            screenSize.set(widthPixels, heightPixels)
        }
        return screenSize
    }

    /** Heuristic check against build properties known from emulators. */
    fun isEmulator(): Boolean {
        val BUILD_FINGERPRINT = Build.FINGERPRINT
        // Any one clause is enough to return true. The first clause needs all of its sdk_gphone
        // checks at once, because && binds tighter than ||. A QC_Reference_Phone board counts only
        // when the manufacturer is not Xiaomi, compared case-insensitively.
        return (BUILD_FINGERPRINT.startsWith("google/sdk_gphone_")
                && BUILD_FINGERPRINT.endsWith(":user/release-keys")
                && Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_") && Build.BRAND == "google"
                && Build.MODEL.startsWith("sdk_gphone_")
                || BUILD_FINGERPRINT.startsWith("generic")
                || BUILD_FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || ("QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(
            Build.MANUFACTURER,
            true
        )
                )
                || "Genymotion" in Build.MANUFACTURER
                || Build.HOST == "Build2"
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.PRODUCT == "google_sdk")
    }

    /**
     * The test-keys build tag returns true at once; otherwise the first listed su or SuperUser
     * path that exists returns true. An exception on one path is swallowed so the scan goes on to
     * the next.
     */
    fun isRooted(): Boolean? {
        val tags = Build.TAGS
        if (tags != null && tags.contains("test-keys")) {
            return true
        }

        val paths = arrayOf(
            "/data/local/bin/su",
            "/data/local/su",
            "/data/local/xbin/su",
            "/sbin/su",
            "/su/bin",
            "/su/bin/su",
            "/system/app/SuperSU",
            "/system/app/SuperSU.apk",
            "/system/app/Superuser",
            "/system/app/Superuser.apk",
            "/system/bin/failsafe/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/xbin/daemonsu",
            "/system/xbin/su"
        )
        paths.forEach {
            try {
                if (File(it).exists()) {
                    return true
                }
            } catch (ignore: java.lang.Exception) {
                // Ignored
            }
        }
        return false
    }

    private val activityManager: ActivityManager? by lazy {
        context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    }

    /**
     * The getter's JVM name becomes memorySnapshot. The lazy block runs once, so the figures
     * reflect memory at first access and are never refreshed, and an exception caches null for
     * good.
     */
    @get:JvmName("memorySnapshot")
    private val memoryInfo by lazy<MemorySnapshot?> {
        try {
            val memoryInfo = ActivityManager.MemoryInfo()
            // When activityManager is null the MemoryInfo keeps its default field values, and
            // those are still wrapped in the snapshot.
            activityManager?.getMemoryInfo(memoryInfo)
            // totalMem exists only from Jelly Bean on; older releases report null total RAM.
            MemorySnapshot(
                totalRam = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) memoryInfo.totalMem else null,
                freeRam = memoryInfo.availMem,
                isLowMemory = memoryInfo.lowMemory
            )
        } catch (e: Exception) {
            null
        }
    }
}
