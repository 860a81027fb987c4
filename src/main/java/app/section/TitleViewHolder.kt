/*
 * Binds a heading row with 16dp side margins and fills it from either a string resource or plain
 * text.
 */
package app.section

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import splitties.dimensions.dip
import ui.showcase.TitleUi

class TitleViewHolder(ui: TitleUi) :
    BaseItemHolder<ItemModel.TitleItem, TitleUi>(ui) {


    override fun bind(data: ItemModel.TitleItem, position: Int) {
        ui.root.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            if (SDK_INT >= JELLY_BEAN_MR1) {
                marginStart = ui.root.dip(16)
                marginEnd = ui.root.dip(16)
            } else {
                leftMargin = ui.root.dip(16)
                rightMargin = ui.root.dip(16)
            }
        }
        // A resource id takes priority, and -1 marks none. In that case the title text is used,
        // and when that is also null the view keeps whatever text it already shows.
        if (data.titleRes != -1) {
            ui.setTitle(data.titleRes)
        } else {
            data.title?.let { ui.setTitleText(it) }
        }
    }
}
