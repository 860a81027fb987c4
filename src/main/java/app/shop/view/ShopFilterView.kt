/*
 * Adds a nullable pair of toggle flags and a nullable category state.
 */
package app.shop.view

import app.donation.ProfitDonationResponse
import kotlinx.coroutines.flow.StateFlow

interface ShopFilterView: ShopBaseView {
    fun observeToggles(): StateFlow<Pair<Boolean, Boolean>?>
    fun observeCategoryState(): StateFlow<ProfitDonationResponse.DonationData?>
}
