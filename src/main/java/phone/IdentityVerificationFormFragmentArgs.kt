/*
 * Rebuilds the form's arguments from a navigation Bundle; the verification response is required.
 */
package phone

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/** Navigation arguments of the verification form: the verification so far ("response", required). */
class IdentityVerificationFormFragmentArgs(val response: IdentityVerificationResponse) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IdentityVerificationFormFragmentArgs {
            // The bundle's class loader is set to this class's loader before reading, so the
            // serialized response class can be resolved.
            bundle.classLoader = IdentityVerificationFormFragmentArgs::class.java.classLoader
            // If the value is missing or has another type, the cast gives null and
            // IllegalArgumentException is thrown.
            val response = bundle.getSerializable("response") as? IdentityVerificationResponse
                ?: throw IllegalArgumentException("Required argument \"response\" is missing and does not have an android:defaultValue")
            return IdentityVerificationFormFragmentArgs(response)
        }
    }
}
