/*
 * Fetches extra information about a shop through the view model's data manager.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import ir.mimelin.android.data.model.api.shop.ProductsRequest
import app.charity.model.ProductMoreInfoResponse

suspend fun charityStoreFetcher(model: CharityViewModel, id: String): ProductMoreInfoResponse {
    // The id type is sent as the enum constant's name string.
    return model.dataManager.fetchShopMoreInfo(
        ProductsRequest.IdType.Shop.name,
        id
    )
}
