/*
 * Binds a button row: the root gets a fixed 86dp height with 16dp side margins, the button is
 * centred, both views take click listeners straight from the item, and the title shows the item's
 * value as a price.
 */
package app.section

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import splitties.dimensions.dip
import ui.showcase.ActionButtonUi
import app.util.formatPriceOptional

class ButtonViewHolder(walletUi: ActionButtonUi) :
    BaseItemHolder<ItemModel.ButtonItem, ActionButtonUi>(walletUi) {


    override fun bind(data: ItemModel.ButtonItem, position: Int) {
        ui.root.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, ui.root.dip(86)).apply {
            // marginStart and marginEnd exist only from API 17, so older devices fall back to
            // fixed left and right margins.
            if (SDK_INT >= JELLY_BEAN_MR1) {
                marginStart = ui.root.dip(16)
                marginEnd = ui.root.dip(16)
            } else {
                leftMargin = ui.root.dip(16)
                rightMargin = ui.root.dip(16)
            }
        }
        ui.button.layoutParams = (ui.button.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }

        ui.root.setOnClickListener(data.rootClickListener)
        ui.button.setOnClickListener(data.buttonClickListener)

        // A null value leaves the title's current text unchanged. A value of -1 shows a dash. Any
        // other number, such as 1500, goes to formatPriceOptional as the string "1500".
        data.value?.let {
            ui.titleView.text = if (it == -1) "-" else formatPriceOptional(it.toString())
        }

    }


}
