/*
 * Fetches the profit donation data for one product through the view model's data manager.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.donation.ProfitDonationResponse

suspend fun profitDonationFetcher(
    model: CharityViewModel,
    productId: String
): ProfitDonationResponse {
    return model.dataManager.getGiveaway(productId)
}
