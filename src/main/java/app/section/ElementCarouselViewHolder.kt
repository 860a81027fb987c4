package app.section

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import ui.showcase.SliderUi

class ElementCarouselViewHolder(
    ui: SliderUi,
    private val onItemClickListener: (data: WalletListItem) -> Unit
) :
    BaseItemHolder<WalletListItem.CarouselItem, SliderUi>(ui) {

    override fun bind(data: WalletListItem.CarouselItem, position: Int) {
        ui.root.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        ui.setSlider(data) {
            // The clicked element is wrapped in a one-element CarouselItem with order 0. The
            // listener gets that element, not the whole carousel.
            onItemClickListener(WalletListItem.CarouselItem(0f, list = arrayListOf(it)))
        }
    }
}
