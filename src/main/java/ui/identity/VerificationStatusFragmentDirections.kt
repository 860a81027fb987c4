/*
 * Creates navigation actions from the status screen to its result and start-verification screens;
 * both use one private action class pairing an action id with the response.
 */
package ui.identity

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

/** Navigation actions of the status screen; each carries the verification as "response". */
object VerificationStatusFragmentDirections {

    private class ResponseAction(override val actionId: Int, private val response: IdentityVerificationResponse) : NavDirections {
        /**
         * A fresh Bundle is built on every read, so changes to one returned bundle never reach the
         * next.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putSerializable("response", response) }
    }

    fun actionVerificationStatusToResult(response: IdentityVerificationResponse): NavDirections =
        ResponseAction(R.id.action_verificationStatus_to_result, response)

    fun actionVerificationStatusToStartVerification(response: IdentityVerificationResponse): NavDirections =
        ResponseAction(R.id.action_verificationStatus_to_startVerification, response)
}
