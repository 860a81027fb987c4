/*
 * `createSliderView` builds a SliderView around a new RowUi, and SliderViewHolder fills it on each
 * bind. The tag's Persian text, or an empty string, becomes the heading, and the item's elements
 * are shown as tiles.
 */
package slider

import android.content.Context
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.ShopType
import app.ui.mvp2.BaseBindingViewHolder
import ir.mimelin.android.data.model.api.element.Element
import splitties.views.dsl.core.Ui
import ui.showcase.RowUi

/** A showcase slider: the item's elements side by side; a tap gives the element. */
class SliderView(val row: RowUi, val productType: ShopType, val onElementClick: (Element) -> Unit) : Ui by row

fun createSliderView(ctx: Context, productType: ShopType, onElementClick: (Element) -> Unit): SliderView =
    SliderView(RowUi(ctx), productType, onElementClick)

class SliderViewHolder(ui: SliderView) : BaseBindingViewHolder<SliderView>(ui) {
    override fun bind(data: ShowcaseItem, position: Int) {
        ui.row.titleView.text = data.tag?.persian.orEmpty()
        // Each tile uses the element's picture URL, or its image URL if there is no picture. A
        // null element list binds as empty.
        ui.row.setItems(data.elementItems.orEmpty(), 280, { it.picture?.url ?: it.image?.url }, { it.title }, ui.onElementClick)
    }
}
