/*
 * Fetches the recurrent payment list from the API service; RecurrentDonationListCollector wraps
 * this call and emits its payments.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.donation.RecurrentDonationResponse

class FetchRecurrentDonationListAction(
    private val model: CharityViewModel
) {
    suspend operator fun invoke(): RecurrentDonationResponse {
        return model.apiService.getRecurrentPayments()
    }
}
