/*
 * Wraps any view as the only item of a RecyclerView inflated from the scrollbar layout, scrolling
 * vertically unless `horizontal` is set.
 */
package app.recycler

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import splitties.views.inflate

fun <V : View> V.createRecyclerView(horizontal: Boolean = false, @IdRes id: Int = View.NO_ID) =
    context.inflate<RecyclerView>(R.layout.recyclerview_with_scrollbars, id) {
        adapter = SingleViewAdapter(this@createRecyclerView, !horizontal).also {
            // The layout manager comes from the adapter, so the orientation it uses matches the
            // layout params the adapter gives the view.
            layoutManager = it.layoutManager
        }
    }
