/*
 * Picks the Bundle putter that matches the value's runtime type and falls back to its text form.
 */
package bundle

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Puts a value of any supported type into a bundle. */
object BundleUtils {
    fun put(bundle: Bundle, key: String, value: Any?) {
        // Order matters: Bundle is itself Parcelable and must come first, and Parcelable wins over
        // Serializable.
        when (value) {
            // Stores a null String entry, so the key is present.
            null -> bundle.putString(key, null)
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> bundle.putString(key, value.toString())
        }
    }
}
