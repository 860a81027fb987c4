package app.ui.info

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/** Navigation action of the code screen: back to the status, with the server's answer as "response". */
object VerifyIdentityInfoFragmentDirections {

    fun actionVerifyIdentityInfo(response: IdentityVerificationResponse): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_verifyIdentityInfo
        override val arguments: Bundle = Bundle().apply { putSerializable("response", response) }
    }
}
