/*
 * Closed set of actions that shop screens pass through the channel from ShopBaseView.actions().
 * Because the interface is sealed, a when over ShopAction can be exhaustive.
 */
package app.shop.view

import app.donation.RecurrentCharityBody
import app.util.ShopElementType
import payment.InvoiceRequest

sealed interface ShopAction {
    /**
     * Plain classes, not data classes, so two actions with the same id are not equal.
     */
    class OpenStoreAction(val storeId: String): ShopAction
    class OpenCharityAction(val charityId: String): ShopAction
    class DonateToCharityAction(
        val charityId: String,
        val isCashbackDonation: Boolean,
        val isDonated: Boolean): ShopAction
    class SubmitRequestAction(val request: InvoiceRequest): ShopAction
    class RequestProductAction(val request: RecurrentCharityBody): ShopAction
    class RequestProductDetailAction(val request: RecurrentCharityBody): ShopAction
    class OpenProductAction(val id: String): ShopAction
    class OpenCategoryAction(val categoryId: String): ShopAction
    /**
     * storeId is a var with a null default, so it can be set after construction.
     */
    class SearchProductsAction(
        val tag: String,
        val componentType: String,
        val productType: String,
        val categoryId: String?,
        var storeId: String? = null,
    ): ShopAction
    /**
     * Both lateinit fields must be assigned before they are read, or the read throws
     * UninitializedPropertyAccessException.
     */
    class SetBannerAction: ShopAction {
        lateinit var title: String
        lateinit var banner: ShopElementType
    }

    /**
     * query is lateinit, so it must be set before use.
     */
    class SetSearchQuery : ShopAction {
        lateinit var query: String
    }

    class SetBannerTitleAction: ShopAction {
        lateinit var title: String
    }
    class OpenStoreProductsAction(val storeId: String): ShopAction
    /**
     * These carry no data, so each is a single shared object.
     */
    object LoadMoreAction: ShopAction
    object RetryAction: ShopAction
    object DismissAction: ShopAction
    object BackAction: ShopAction
}
