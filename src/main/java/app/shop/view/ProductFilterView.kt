package app.shop.view

import app.donation.GiveawayDetailsResponse
import app.donation.ProfitDonationResponse
import gn.c0_2

/**
 * Filter screens get filter, enabled-state and brand streams on top of the shared ones.
 */
interface ProductFilterView: ShopBaseView {
    fun observeFilter(): c0_2<GiveawayDetailsResponse.Filter>
    fun observeEnabled(): c0_2<Boolean>
    fun observeBrands(): c0_2<List<ProfitDonationResponse.CharityRecurrentPayment>>
    /**
     * Called from the view side; it takes no filter argument.
     */
    fun clearFilters()
}
