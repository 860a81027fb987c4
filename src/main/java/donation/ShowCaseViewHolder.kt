package donation

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * bind receives the item at the holder's position each time the holder is rebound.
 */
abstract class ShowCaseViewHolder<T : ShowCaseItem, ui : View>(item: View) :
    RecyclerView.ViewHolder(item) {
    abstract fun bind(data: T)
}
