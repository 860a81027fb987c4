package app.shop.view

import app.charity.data.ShopShowCaseResponse
import app.donation.ProfitDonationResponse
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.StateFlow
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseContract

/**
 * What the charity screens read from the charity view model: the action channel, the store's
 * donation state, the result of the last donation change and the showcase categories.
 */
interface BaseCharityViewModel : BaseContract<AppState> {
    val actionChannel: Channel<ShopAction>

    /** The charity's donation state (cashback, referral profit, recurrent payment). */
    val donationInfo: StateFlow<ProfitDonationResponse.DonationData?>

    /** After a donation change: whether the server accepted it, and the donated flag sent. */
    val donationResult: StateFlow<Pair<Boolean, Boolean>?>

    fun actions(): Channel<ShopAction>

    fun observeCategories(): StateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>>

    /** Reports to [view] from now on. */
    fun attachView(view: AppState) = attachNavigator(view)

    /** The toolbar's help icon was tapped. */
    fun onToolbarIconClick()
}
