/*
 * Sealed, serializable set of actions that carry a recurrent charity payment from a donation
 * response.
 */
package ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent

import androidx.annotation.Keep
import app.donation.ProfitDonationResponse
import java.io.Serializable

@Keep
sealed class Action: Serializable {
    class ResponseReceived(val charityResponse : ProfitDonationResponse.CharityRecurrentPayment): Action()
    /**
     * Unlike ResponseReceived, the payment may be absent and defaults to null when omitted.
     */
    class ResponseOptional(val charityResponse : ProfitDonationResponse.CharityRecurrentPayment? = null): Action()
}
