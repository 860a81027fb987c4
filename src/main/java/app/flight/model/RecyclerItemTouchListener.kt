/*
 * Feeds every row touch through a GestureDetector: a completed tap is reported from
 * onInterceptTouchEvent, a long press from the detector's callback.
 */
package app.flight.model

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps and long presses on a RecyclerView's rows into ItemClickListener calls with the row's
 * view and adapter position.
 */
class RecyclerItemTouchListener(
    context: Context?,
    private val recyclerView: RecyclerView,
    private val listener: ItemClickListener
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context ?: recyclerView.context,
        object : GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector report the lift of a tap as handled, which is the
            // signal that calls onItemClick.
            override fun onSingleTapUp(e: MotionEvent): Boolean = true

            override fun onLongPress(e: MotionEvent) {
                val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
                // The position may be RecyclerView.NO_POSITION (-1) for a row being removed.
                listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child))
            }
        })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child))
        }
        // Never intercepts, so scrolling and the rows' own touches still work.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
