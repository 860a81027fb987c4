// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), not served by any registry: an
// ImageView that the user can zoom with two fingers (1x to 3x, around the pinch point) and pan
// while zoomed; a double tap resets it.
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AppCompatImageView(context, attrs, defStyle) {

    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val next = (zoom * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            pivotX = detector.focusX
            pivotY = detector.focusY
            zoom = next
            // The whole view is scaled here, while the library changes only the image matrix
            // inside unchanged view bounds.
            scaleX = next
            scaleY = next
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (zoom <= MIN_SCALE) return false
            val maxX = width * (zoom - 1) / 2
            val maxY = height * (zoom - 1) / 2
            translationX = (translationX - dx).coerceIn(-maxX, maxX)
            translationY = (translationY - dy).coerceIn(-maxY, maxY)
            return true
        }

        // A double tap always returns to 1x here, whereas the library's PhotoView steps through
        // its medium and maximum scales before going back to the minimum.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoom = MIN_SCALE
            scaleX = zoom
            scaleY = zoom
            translationX = 0f
            translationY = 0f
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 3f
    }
}
