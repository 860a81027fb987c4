package app.shop.view

import app.donation.ProfitDonationResponse
import gn.c0_2

/**
 * Toggles arrive together as one Pair of two flags.
 */
interface ShopFilterView: ShopBaseView {
    fun observeToggles(): c0_2<Pair<Boolean, Boolean>>
    fun observeCategoryState(): c0_2<ProfitDonationResponse.DonationData>
}
