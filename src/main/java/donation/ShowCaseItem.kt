/*
 * Sealed set of rows for the donation showcase. Each row carries the view type code that the
 * adapter's onCreateViewHolder switches on, plus a priority number. Three kinds wrap response
 * data, and the divider carries none.
 */
package donation

import app.donation.GiveawayDetailsResponse
import app.donation.ProfitDonationResponse

/**
 * The view type codes 1 to 4 must stay distinct, because the adapter picks a holder by code alone.
 */
sealed class ShowCaseItem(val viewType: Int, val priority: Int) {
    class ProfitDonationItem(
        val data: GiveawayDetailsResponse.Profit
    ) : ShowCaseItem(viewType = VIEW_TYPE, priority = 1) {
        companion object {
            const val VIEW_TYPE = 1
        }
    }

    class IncomeDonationItem(
        val data: GiveawayDetailsResponse.Income
    ) : ShowCaseItem(viewType = VIEW_TYPE, priority = 1) {
        companion object {
            const val VIEW_TYPE = 2
        }
    }

    class SubscriptionItem(
        val data: ProfitDonationResponse.CharityRecurrentPayment
    ) : ShowCaseItem(viewType = VIEW_TYPE, priority = 3) {
        companion object {
            const val VIEW_TYPE = 3
        }
    }

    /**
     * A single shared instance serves every divider row.
     */
    object DividerItem : ShowCaseItem(viewType = 4, priority = 2)
}
