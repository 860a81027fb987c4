/*
 * A RecyclerView adapter with exactly one item, the supplied view, so an ordinary view can sit
 * inside a scrolling RecyclerView. Its layout manager, vertical or horizontal, is exposed for the
 * caller to install.
 */
package app.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Only to use a View inside a RecyclerView
 */
internal class SingleViewAdapter<V : View>(private val view: V, vertical: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val layoutManager = if (vertical) {
        LinearLayoutManager(null)
    } else {
        LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view gets params from this manager each time a holder is created: full width and
        // wrapping height.
        view.layoutParams = layoutManager.generateDefaultLayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * There is always exactly one item, and binding does nothing because the view carries no
     * per-position data.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
