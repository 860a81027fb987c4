/*
 * Sends the given recurrent charity body to the API's update call and returns the resulting
 * recurrent payment response.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.donation.RecurrentCharityBody
import app.donation.RecurrentPaymentResponse

class EditRecurrentPaymentAction(
    private val model: CharityViewModel,
    private val body: RecurrentCharityBody
) {
    suspend operator fun invoke(): RecurrentPaymentResponse {
        return model.apiService.updateRecurrentCharity(body)
    }
}
