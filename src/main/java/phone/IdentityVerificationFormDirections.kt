package phone

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/** Navigation action of the verification form: on to the code screen, with the details sent as "response". */
object IdentityVerificationFormDirections {

    fun actionIdentityVerification(response: IdentityVerificationResponse): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_identityVerification
        override val arguments: Bundle = Bundle().apply { putSerializable("response", response) }
    }
}
