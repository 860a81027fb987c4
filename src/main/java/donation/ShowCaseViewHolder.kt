/*
 * Base holder typed by item kind; subclasses fill views in bind.
 */
package donation

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ShowCaseViewHolder<T : ShowCaseItem, V : View>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: T)
}
