/*
 * Toggles one of two giveaway options for a product and returns the total that the data manager
 * reports.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.donation.GiveawayRequest
import app.donation.TotalResponse

suspend fun specialDonationChanger(
    useFirstOption: Boolean,
    productId: String,
    checked: Boolean,
    model: CharityViewModel
): TotalResponse {
    // Each request sets only one option, built from the product id and checked flag, and leaves
    // the other option at its default.
    return if (useFirstOption)
        model.dataManager.updateGiveaway(
            GiveawayRequest(
                firstOption = GiveawayRequest.FirstOption(productId, checked)
            )
        )
    else
        model.dataManager.updateGiveaway(
            GiveawayRequest(
                secondOption = GiveawayRequest.SecondOption(productId, checked)
            )
        )
}
