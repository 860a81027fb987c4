/*
 * Requests a charity shop's product list from the view model's data manager, asking for up to 100
 * items.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import ir.mimelin.android.data.model.api.shop.ProductsRequest
import app.charity.model.ProductsResponse
import app.charity.model.ShopType

suspend fun storeProductsFetcher(model: CharityViewModel, id: String): ProductsResponse {
    // The arguments are positional: the Shop id type, the id, 0 and 100, then the charity shop
    // type.
    return model.dataManager.getShopProductList(
        ProductsRequest(
            ProductsRequest.IdType.Shop,
            id,
            0,
            100,
            ShopType.CHARITY.type
        ).mapData
    )
}
