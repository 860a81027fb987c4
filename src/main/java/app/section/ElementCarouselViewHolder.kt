/*
 * Binds a carousel row at full width and wrapped height, hands the slider its item and forwards
 * each slider click to the listener.
 */
package app.section

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import ui.showcase.SliderUi

class ElementCarouselViewHolder(
    ui: SliderUi,
    private val onItemClickListener: (data: WalletListItem) -> Unit
) :
    BaseItemHolder<ItemModel.CarouselItem, SliderUi>(ui) {

    override fun bind(data: ItemModel.CarouselItem, position: Int) {
        ui.root.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        ui.setSlider(data) {
            // Each click wraps only the single clicked entry in a new CarouselItem with order 0,
            // so the listener gets a one-entry list rather than the whole carousel.
            onItemClickListener(ItemModel.CarouselItem(0f, list = arrayListOf(it)))
        }
    }
}
