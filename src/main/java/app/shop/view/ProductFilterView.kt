/*
 * Contract for a product filter screen: nullable StateFlows for filter details, an enabled flag
 * and a brand list, plus a command that clears filters.
 */
package app.shop.view

import app.donation.GiveawayDetailsResponse
import app.donation.ProfitDonationResponse
import kotlinx.coroutines.flow.StateFlow

interface ProductFilterView: ShopBaseView {
    fun observeFilter(): StateFlow<GiveawayDetailsResponse.Details?>
    fun observeEnabled(): StateFlow<Boolean?>
    fun observeBrands(): StateFlow<List<ProfitDonationResponse.CharityRecurrentPayment>?>
    fun clearFilters()
}
