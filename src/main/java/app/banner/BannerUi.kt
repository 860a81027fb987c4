package app.banner

import android.content.Context
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.ShopType
import app.ui.mvp2.BaseBindingViewHolder
import ir.mimelin.android.data.model.api.element.Element
import ui.showcase.RowUi

/** A showcase banner row: the item's elements as wide pictures; a tap gives the element. */
class BannerUi(val row: RowUi, val onElementClick: (Element) -> Unit) : splitties.views.dsl.core.Ui by row {
    /** One banner: the picture at [url], standing for [element]; the row's title only when [showTitle]. */
    fun bind(showTitle: Boolean, url: String, element: Element) {
        row.titleView.visibility = if (showTitle) android.view.View.VISIBLE else android.view.View.GONE
        row.setItems(listOf(element), 320, { url }, { null }, onElementClick)
    }
}

fun createBannerUi(ctx: Context, onElementClick: (Element) -> Unit): BannerUi = BannerUi(RowUi(ctx), onElementClick)

class BannerViewHolder(ui: BannerUi, private val productType: ShopType) : BaseBindingViewHolder<BannerUi>(ui) {
    override fun bind(data: ShowcaseItem, position: Int) {
        ui.row.titleView.text = data.tag?.persian.orEmpty()
        ui.row.setItems(data.elementItems.orEmpty(), 320, { it.picture?.url ?: it.image?.url }, { null }, ui.onElementClick)
    }
}
