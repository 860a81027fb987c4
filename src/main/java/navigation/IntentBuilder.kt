/*
 * Builds explicit intents for the app's screens. createIntent copies each key and value pair into
 * the extras by its runtime type. The types are checked in order, so the first putExtra overload
 * that fits is the one used.
 */
package navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Explicit intents for the app's own screens. */
object IntentBuilder {

    fun build(context: Context, target: Class<*>): Intent = Intent(context, target)

    /** An intent for [target] carrying [extras] (String, Int, Long, Boolean, Double, Float, Bundle, Parcelable or Serializable values). */
    fun createIntent(context: Context?, target: Class<*>, extras: Array<Pair<String, Any?>> = arrayOf()): Intent {
        // A null context falls back to Base.get().
        val intent = Intent(context ?: ir.mimelin.android.Base.get(), target)
        for ((key, value) in extras) {
            // The order matters. Bundle is checked before Parcelable, because a Bundle is
            // Parcelable, and Parcelable before Serializable, so a value that is both goes in as
            // Parcelable. Any other type is stored as its toString() text.
            when (value) {
                // A null value is put as a null String, so the key still exists in the extras.
                null -> intent.putExtra(key, null as String?)
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
        return intent
    }
}
