/*
 * Shows a TextItem as an 18sp heading in the app font, with right gravity and a margin of 16f.
 */
package app.shop.list

import android.view.Gravity
import android.widget.TextView
import app.flight.model.LayoutParamsFactory
import app.util.FontUtils

class TextViewHolder(val textView: TextView) : BaseViewHolder<ShopItem.TextItem>(textView) {
    override fun bind(item: ShopItem.TextItem?, position: Int) {
        textView.textSize = 18f
        textView.typeface = FontUtils.getTypeface(textView.context)
        // A null item sets the text to null, which clears what a recycled view showed.
        textView.text = item?.text
        textView.layoutParams = LayoutParamsFactory.setGravityAndMargin(LayoutParamsFactory.matchParentParams(),
                LayoutParamsFactory.wrapContentParams(), Gravity.RIGHT, 16f)
    }
}
