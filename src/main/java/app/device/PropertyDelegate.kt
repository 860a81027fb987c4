package app.device

import kotlin.reflect.KProperty

/**
 * A 'delegated' property.
 */
internal interface PropertyDelegate<T> {

    /**
     * Returns the value of the [property] for the given [thisRef].
     *
     * @param thisRef the object instance that this value delegate belongs to.
     * @param property the metadata for the property being retrieved.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T

    /**
     * Sets the value of the [property] for the given [thisRef].
     *
     * @param thisRef the object instance that this value delegate belongs to.
     * @param property the metadata for the property being retrieved.
     * @param value the new value to set
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T)
}
