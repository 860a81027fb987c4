/*
 * Common holder type that ties a view to one ShopItem subtype.
 */
package app.ui.shop

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : ShopItem<out Any>>(view : View) : RecyclerView.ViewHolder(view) {
}
