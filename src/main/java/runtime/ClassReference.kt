/*
 * Class reference identified only by its Java class. Equality and hashing ignore moduleName, and
 * toString notes that Kotlin reflection is unavailable.
 */
package runtime

@SinceKotlin("1.1")
class ClassReference(
        override val jClass: Class<*>,
        val moduleName: String
) : ClassBackedContainer {
    override fun equals(other: Any?): Boolean =
            other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int =
            jClass.hashCode()

    override fun toString() =
            jClass.toString() + " (Kotlin reflection is not available)"
}
