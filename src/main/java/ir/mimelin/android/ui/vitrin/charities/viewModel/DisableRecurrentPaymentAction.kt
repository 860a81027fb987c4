/*
 * Deletes the recurrent payment with the given id through the view model's API service and returns
 * the response.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.donation.RecurrentPaymentResponse

class DisableRecurrentPaymentAction(
    private val model: CharityViewModel,
    private val id: String
) {
    suspend operator fun invoke(): RecurrentPaymentResponse {
        return model.apiService.deleteRecurrentPayments(id)
    }
}
