/*
 * ScrollView for use inside a bottom sheet that hides fading edges, scrollbars and overscroll.
 * After each scroll change it records in atTop and atBottom where the scroll stands. Once scrolled
 * away from the top, it tells its parent not to intercept touches.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

class BottomSheetScrollView : ScrollView {
    var atBottom = false
    var atTop = true

    // Never intercept, so touches always reach the child views
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    constructor(context: Context) : super(context) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configure()
    }

    fun configure() {
        // remove fading edges
        setFadingEdgeLength(0)
        setVerticalFadingEdgeEnabled(false)
        setHorizontalFadingEdgeEnabled(false)

        // remove scroll bars
        setVerticalScrollBarEnabled(false)

        // remove overscroll effect
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Expects at least one child. diff is how many pixels of the last child remain below the
        // visible area. For example, bottom 1200, height 800 and scrollY 400 give 0, so atBottom
        // becomes true.
        val view = getChildAt(childCount - 1) as View
        val diff = view.bottom - (height + scrollY)

        atTop = false
        atBottom = false

        // The branches are exclusive. If the content fits exactly and scrollY is 0, only atBottom
        // is set and atTop stays false.
        when {
            diff == 0 -> {
                atBottom = true
            }
            scrollY <= 0 -> {
                atTop = true
            }
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Keep the parent from taking the gesture while the content is scrolled
        if (!atTop) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(ev)
    }
}
