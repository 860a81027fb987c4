/*
 * Resolves the holder's Bundle for delegated properties, throwing when none is set for the calling
 * thread.
 */
package app.bundle

import android.os.Bundle
import kotlin.properties.ReadOnlyProperty

fun getBundle(bundleHolder: BundleHolder) = requireBundle(bundleHolder)

/**
 * The one shared delegate is cast unchecked to each requested type.
 */
@Suppress("UNCHECKED_CAST")
fun <T> BundleHolder.bundleProperty(): ReadOnlyProperty<BundleHolder, T?> =
    BundleProperty as ReadOnlyProperty<BundleHolder, T?>

private fun requireBundle(bundleHolder: BundleHolder): Bundle {
    return bundleHolder.bundle ?:
        error("Bundle property accessed outside with() function! Thread: ${Thread.currentThread()}")
}
