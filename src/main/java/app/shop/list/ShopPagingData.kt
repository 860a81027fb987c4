/*
 * Wraps one ShopItem as a paging element. The field is var, so it can be reassigned.
 */
package app.shop.list

data class ShopPagingData(
    var itemModels: ShopItem
)
