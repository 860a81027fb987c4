/*
 * Fetches giveaway details from the view model's API service; RecurrentDonationCollector wraps
 * this call and emits their details.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.donation.GiveawayDetailsResponse

class FetchRecurrentDonationAction(
    private val model: CharityViewModel
) {
    suspend operator fun invoke(): GiveawayDetailsResponse {
        return model.apiService.getGiveawayDetails()
    }
}
