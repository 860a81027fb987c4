/*
 * `createStoreItemView` wraps a new RowUi together with the row's callbacks, and StoreItemBinder
 * fills it from a ShowcaseItem each time a row is bound. The tag's Persian text, or an empty
 * string if there is none, serves both as the row header and as the title passed to the more
 * callback.
 */
package shop.product.ui

import android.content.Context
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.ShopType
import app.ui.mvp2.BaseBindingViewHolder
import ir.mimelin.android.data.model.api.shop.Store
import splitties.views.dsl.core.Ui
import ui.showcase.RowUi

/**
 * A showcase row of stores (icon and title); a tap gives the store, "all" gives the row's query,
 * title and colours.
 */
class StoreItemView(
    val row: RowUi,
    val productType: ShopType,
    val onStoreClick: (Store) -> Unit,
    val onMoreClick: (query: String, title: String, primaryColor: Int?, primaryColorDark: Int?) -> Unit
) : Ui by row

fun createStoreItemView(
    ctx: Context,
    productType: ShopType,
    onStoreClick: (Store) -> Unit,
    onMoreClick: (query: String, title: String, primaryColor: Int?, primaryColorDark: Int?) -> Unit
): StoreItemView = StoreItemView(RowUi(ctx), productType, onStoreClick, onMoreClick)

class StoreItemBinder(ui: StoreItemView) : BaseBindingViewHolder<StoreItemView>(ui) {
    override fun bind(data: ShowcaseItem, position: Int) {
        val title = data.tag?.persian.orEmpty()
        ui.row.titleView.text = title
        // Only `hasMore == true` gives the row a more action; false or null passes null to
        // `setMore`.
        ui.row.setMore(if (data.hasMore == true) {
            { ui.onMoreClick(data.query.orEmpty(), title, data.tag?.primaryColorInt, data.tag?.primaryDarkColorInt) }
        } else null)
        // A null store list binds as empty. Each store's icon and title feed the row, and tapping
        // a store passes it to `onStoreClick`.
        ui.row.setItems(data.stores.orEmpty(), 88, { it.icon }, { it.title }, ui.onStoreClick)
    }
}
