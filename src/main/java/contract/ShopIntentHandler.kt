/*
 * Declares the state a shop or charity view model exposes, mostly as nullable StateFlows.
 * Alongside that state sit accessors for store info and showcase items, a refresh command and the
 * action loop.
 */
package contract

import account.UserProfile
import app.charity.data.ShopShowCaseResponse
import app.donation.GiveawayDetailsResponse
import app.donation.ProfitDonationResponse
import androidx.paging.PagingData
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.shop.Product
import kotlinx.coroutines.flow.StateFlow
import ui.shop.ListItem

/**
 * The state a shop/charity view model keeps for its screens, and the loop that takes the
 * screens' actions ([handleIntent]).
 */
interface ShopIntentHandler {
    val storeProducts: StateFlow<List<Product>?>
    val filterDetails: StateFlow<GiveawayDetailsResponse.Details?>
    val enabledRecurrentPayment: StateFlow<Boolean?>
    val brands: StateFlow<List<ProfitDonationResponse.CharityRecurrentPayment>?>
    val specialDonation: StateFlow<Pair<Boolean, Boolean>?>
    val shopProfitCategoryState: StateFlow<ProfitDonationResponse.DonationData?>
    val valueNames: StateFlow<List<ValueName>?>
    /**
     * Unlike most of the state above, this paged flow has a non-null type, so it always holds some
     * PagingData.
     */
    val shopListItems: StateFlow<PagingData<ListItem>>

    fun getStoreInfo(): StateFlow<UserProfile?>

    /**
     * Returns a non-null list flow, unlike the nullable state above.
     */
    fun getShopItems(): StateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>>

    fun refreshData()

    fun handleIntent()
}
