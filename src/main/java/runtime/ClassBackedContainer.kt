package runtime

import reflection.DeclarationContainer

/**
 * A declaration container tied to a single Java class through jClass.
 */
public interface ClassBackedContainer : DeclarationContainer {
    /**
     * Returns the Java [Class] instance corresponding to this runtime value.
     */
    public val jClass: Class<*>
}
