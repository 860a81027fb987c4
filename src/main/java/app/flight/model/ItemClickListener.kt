package app.flight.model

import android.view.View

/** Receives taps and long presses on the rows of a RecyclerView. */
interface ItemClickListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)
}
