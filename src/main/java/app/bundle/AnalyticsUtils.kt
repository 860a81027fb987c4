package app.bundle

import android.os.Bundle

/** Filling analytics event bundles. */
object AnalyticsUtils {
    fun putString(bundle: Bundle, key: String, value: String?) = bundle.putString(key, value)
    fun putParam(bundle: Bundle, key: String, value: String?) = bundle.putString(key, value)
}

/** Puts [value] under [key]. */
fun Bundle.putParam(key: String, value: String?) = putString(key, value)
