/*
 * Base holder whose subclasses bind one ShopItem subtype, possibly null, with its position.
 */
package app.shop.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : ShopItem>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T?, position: Int)
}
