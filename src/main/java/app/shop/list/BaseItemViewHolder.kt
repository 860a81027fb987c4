/*
 * Generic RecyclerView holder that keeps its item view as root and leaves filling it to bind.
 */
package app.shop.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemViewHolder<DATA : ShopItemModel, UI : View>(viewItem: View) :
	RecyclerView.ViewHolder(viewItem) {

	val root: View = viewItem

	abstract fun bind(data: DATA)
}
