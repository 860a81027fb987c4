/*
 * A shop category row. CategoryShopView wraps a RowUi and keeps the shop type and the tap
 * callback, and its holder fills the row from a showcase item. It implements Ui by delegating to
 * the row, so the holder can use the row's root as its view.
 */
package categories

import android.content.Context
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.Category
import app.charity.model.ShopType
import app.ui.mvp2.BaseBindingViewHolder
import splitties.views.dsl.core.Ui
import ui.showcase.RowUi

/** The shop's category row: icon and title per category; a tap gives the category. */
class CategoryShopView(val row: RowUi, val productType: ShopType, val onCategoryClick: (Category) -> Unit) : Ui by row

fun createCategoryShopView(ctx: Context, productType: ShopType, onCategoryClick: (Category) -> Unit): CategoryShopView =
    CategoryShopView(RowUi(ctx), productType, onCategoryClick)

class CategoryShopViewHolder(ui: CategoryShopView) : BaseBindingViewHolder<CategoryShopView>(ui) {
    override fun bind(data: ShowcaseItem, position: Int) {
        // A missing tag or Persian title gives an empty title.
        ui.row.titleView.text = data.tag?.persian.orEmpty()
        // A missing category list gives an empty row. Each tap passes the category to
        // onCategoryClick.
        ui.row.setItems(data.categoryItems.orEmpty(), 72, { it.icon }, { it.title }, ui.onCategoryClick)
    }
}
