/*
 * Rebuilds the code screen's arguments from a navigation Bundle and fails fast when the required
 * response is absent.
 */
package app.ui.info

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/** Navigation arguments of the code screen: the verification sent ("response", required). */
class VerifyIdentityInfoNavArgs(val response: IdentityVerificationResponse) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VerifyIdentityInfoNavArgs {
            // This is set before reading so that the Serializable's class resolves when the bundle
            // is unparcelled.
            bundle.classLoader = VerifyIdentityInfoNavArgs::class.java.classLoader
            // A missing key and a value of another type both yield null, so both throw.
            val response = bundle.getSerializable("response") as? IdentityVerificationResponse
                ?: throw IllegalArgumentException("Required argument \"response\" is missing and does not have an android:defaultValue")
            return VerifyIdentityInfoNavArgs(response)
        }
    }
}
