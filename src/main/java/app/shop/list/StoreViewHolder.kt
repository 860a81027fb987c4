/*
 * Binds a shop store item to a StoreCardView and passes clicks, along with the item, to
 * onItemClick.
 */
package app.shop.list

import app.flight.model.LayoutParamsFactory
import app.shop.brand.StoreCardView

class StoreViewHolder(
    private val shopStoreItemView: StoreCardView,
    private val onItemClick: (item: ShopItem) -> Unit,
) : BaseViewHolder<ShopItem.StoreInfoItem>(shopStoreItemView.root) {
    override fun bind(item: ShopItem.StoreInfoItem?, position: Int) {
        // Even positions pass 4f then 16f as the fourth and sixth values, and odd positions pass
        // 16f then 4f.
        shopStoreItemView.root.layoutParams = LayoutParamsFactory.createLayoutParams(
            LayoutParamsFactory.baseWidth(),
            LayoutParamsFactory.baseRatio(),
            17,
            if (position % 2 == 0) 4f else 16f,
            16f,
            if (position % 2 == 0) 16f else 4f,
            16f,
        )

        // Missing fields become empty strings, and clicks on a null item are dropped.
        shopStoreItemView.bindCard(item?.store?.title ?: "", item?.store?.icon ?: "", item?.store?.shopId ?: "") {
            if (item != null) onItemClick(item)
        }
    }
}
