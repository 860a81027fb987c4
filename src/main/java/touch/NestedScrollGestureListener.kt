/*
 * Decides, gesture by gesture, whether the view's parent may take over a touch stream from an
 * inner scrolling list. onDown always claims the gesture. onScroll releases it for mostly
 * horizontal drags. For vertical drags at position 0 or 1, it keeps the gesture only while the
 * list can still scroll in that position's guarded direction; any other position releases it.
 */
package touch

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import kotlin.math.abs

class NestedScrollGestureListener(
    val view: View,
    val recyclerView: RecyclerView,
    val position: Int
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        return super.onDown(e)
    }

    /**
     * distanceY is the previous point minus the current one, so a positive value means the finger
     * moved up. Example: at position 0 with dy 10 and the list already at its bottom,
     * canScrollVertically(1) is false and the parent may intercept.
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (abs(distanceX) > abs(distanceY)) {
            view.parent.requestDisallowInterceptTouchEvent(false)
        } else {
            when (position) {
                0 -> {
                    if (distanceY > 0) {
                        view.parent.requestDisallowInterceptTouchEvent(
                            recyclerView.canScrollVertically(1)
                        )
                    } else {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                1 -> {
                    Logger.logDebug(recyclerView.canScrollVertically(-1).toString())
                    if (distanceY < 0) {
                        view.parent.requestDisallowInterceptTouchEvent(
                            recyclerView.canScrollVertically(-1)
                        )
                    } else {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                else -> view.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }
}
