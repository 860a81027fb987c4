/*
 * Requests the shop showcase with the "charity" argument from the view model's API service and
 * returns the response.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.charity.data.ShopShowCaseResponse

class RefreshShowcaseAction(
    private val model: CharityViewModel
) {
    suspend operator fun invoke(): ShopShowCaseResponse {
        return model.apiService.getShopShowcase("charity")
    }
}
