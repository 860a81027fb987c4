/*
 * Converts the status screen's single argument between the object and a Bundle: toBundle stores it
 * as a serializable, fromBundle reads it back and rejects a missing or wrongly typed value.
 */
package ui.identity

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/** Navigation arguments of the status screen: the verification it shows ("response", required). */
class VerificationStatusFragmentArgs(val response: IdentityVerificationResponse) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putSerializable("response", response) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerificationStatusFragmentArgs {
            // The bundle's class loader is set to this class's loader before reading, so the
            // serializable response class can be resolved.
            bundle.classLoader = VerificationStatusFragmentArgs::class.java.classLoader
            val response = bundle.getSerializable("response") as? IdentityVerificationResponse
                ?: throw IllegalArgumentException("Required argument \"response\" is missing and does not have an android:defaultValue")
            return VerificationStatusFragmentArgs(response)
        }
    }
}
