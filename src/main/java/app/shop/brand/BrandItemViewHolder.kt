/*
 * Holds one brand card in a recycler list and, on each bind, fills the card and routes its clicks
 * with the store id.
 */
package app.shop.brand

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.wrapContent
import splitties.dimensions.dip

class BrandItemViewHolder(val brandItemUi: StoreCardView) : RecyclerView.ViewHolder(brandItemUi.root) {
    fun bindItem(title: String, icon: String, id: String, onClickListener: (storeId: String) -> Unit) {
        brandItemUi.bindCard(title, icon, id, onClickListener)
        // Layout params are rebuilt on each bind, giving wrap-content size with 5dp sides and an
        // 8dp top.
        brandItemUi.root.layoutParams = ViewGroup.MarginLayoutParams(
            wrapContent,
            wrapContent
        ).apply {
            val horizontalMargin = brandItemUi.root.dip(5)
            leftMargin = horizontalMargin
            rightMargin = horizontalMargin
            topMargin = brandItemUi.root.dip(8)
        }
    }
}
