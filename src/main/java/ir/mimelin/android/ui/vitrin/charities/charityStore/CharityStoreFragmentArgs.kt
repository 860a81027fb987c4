/*
 * Reads the store back from a navigation bundle, where it travels as a Serializable under the key
 * "store".
 */
package ir.mimelin.android.ui.vitrin.charities.charityStore

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.shop.Store

/** The charity page's argument: the store (charity) it shows. */
data class CharityStoreFragmentArgs(val store: Store) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CharityStoreFragmentArgs {
            bundle.classLoader = CharityStoreFragmentArgs::class.java.classLoader
            // A missing or null store throws IllegalArgumentException with this message; a value
            // of another type fails the cast.
            val store = requireNotNull(bundle.getSerializable("store") as Store?) { "Required argument \"store\" is missing" }
            return CharityStoreFragmentArgs(store)
        }
    }
}
