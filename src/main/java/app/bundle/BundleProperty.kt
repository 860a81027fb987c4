/*
 * Delegate that returns the holder's Bundle entry keyed by the property's name, failing if no
 * Bundle is set.
 */
package app.bundle

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal object BundleProperty : ReadOnlyProperty<BundleHolder, Any?> {
    override fun getValue(thisRef: BundleHolder, property: KProperty<*>): Any? {
        return getBundle(thisRef).run {
            get(property.name)
        }
    }
}
