/*
 * Binds a showcase tile in a three-column layout. It picks horizontal margins from the adapter
 * position, sets equal 5.5dp top and bottom margins, and passes taps on the clickable view to the
 * listener with the whole item.
 */
package app.section

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import org.jetbrains.anko.dip
import ui.showcase.ButtonLayout
import app.util.d

class ShowCaseItemViewHolder(
    ui: ButtonLayout,
    private val onItemClickListener: (data: WalletListItem) -> Unit
) :
    BaseItemHolder<ItemModel.ShowCaseItem, ButtonLayout>(ui) {


    override fun bind(data: ItemModel.ShowCaseItem, position: Int) {
        ui.root.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {

            // margins
            d("row-position: ${position.div(3)}-$position")
            // The column is position mod 3 over the adapter's absolute position, which also counts
            // any rows before the tiles. Position 7 gives 1, the middle column, with 9dp on both
            // sides. A result of 0 gives 16dp start and 2dp end, and 2 gives the mirror of that.
            when (position.mod(3)) {
                1 -> {
                    leftMargin = ui.root.dip(9)
                    rightMargin = ui.root.dip(9)
                }
                2 -> {
                    if (SDK_INT >= JELLY_BEAN_MR1) {
                        marginStart = ui.root.dip(2)
                        marginEnd = ui.root.dip(16)
                    } else {
                        leftMargin = ui.root.dip(2)
                        rightMargin = ui.root.dip(16)
                    }
                }
                else -> {
                    if (SDK_INT >= JELLY_BEAN_MR1) {
                        marginStart = ui.root.dip(16)
                        marginEnd = ui.root.dip(2)
                    } else {
                        leftMargin = ui.root.dip(16)
                        rightMargin = ui.root.dip(2)
                    }
                }
            }
            bottomMargin = ui.root.dip(5.5f)
            // Assigned after bottomMargin so both edges share the same converted value.
            topMargin = bottomMargin
        }
        ui.clickableView.setOnClickListener { onItemClickListener(data) }
        ui.bindItem(data.item.titleRes, data.item.drawableRes, position, data.item.iconSize)
    }
}
