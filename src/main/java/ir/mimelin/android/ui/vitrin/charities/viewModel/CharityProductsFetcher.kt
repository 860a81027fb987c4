/*
 * Requests a charity shop's product list from the view model's data manager, asking for five
 * items.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import ir.mimelin.android.data.model.api.shop.ProductsRequest
import app.charity.model.ProductsResponse
import app.charity.model.ShopType

suspend fun charityProductsFetcher(model: CharityViewModel, id: String): ProductsResponse {
    // The arguments are positional: the Shop id type, the id, 0 and 5, then the charity shop type.
    // StoreProductsFetcher passes 100 where this passes 5.
    return model.dataManager.getShopProductList(
        ProductsRequest(
            ProductsRequest.IdType.Shop,
            id,
            0,
            5,
            ShopType.CHARITY.type
        ).mapData
    )
}
