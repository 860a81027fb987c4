/*
 * Rows of the product list, each carrying its data and the viewType that ProductItemsAdapter
 * dispatches on: specifications use 0, and the primary and action button singletons use 1 and 2.
 */
package app.ui.shop

import ir.mimelin.android.data.model.api.shop.Specification
import model.BaseModel

sealed class ShopItem<T> (var data:T, val viewType:Int): BaseModel() {
    class SpecificationItem(data: Specification) : ShopItem<Specification>(data, nextViewType) {
        companion object SpecificationItemCompanion {
            private var nextViewType: Int = 0

            fun getViewType(): Int = nextViewType
        }
    }
    object PrimaryButtonItem : ShopItem<Unit>(Unit, 1)
    object ActionButtonItem : ShopItem<Unit>(Unit, 2)
}
