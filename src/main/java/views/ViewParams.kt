/*
 * Builds ViewGroup and LinearLayout params, turning dp margins into pixels with the system display
 * density rather than a context's.
 */
package views

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.LinearLayout

/** Layout params; margins in dp. */
object ViewParams {
    val matchParent: Int get() = ViewGroup.LayoutParams.MATCH_PARENT
    val wrapContent: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Rounds half up: 1dp at density 2.625 gives 2.625 + 0.5 = 3.125, so 3 px.
     */
    private fun px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun of(width: Int, height: Int): ViewGroup.LayoutParams = ViewGroup.LayoutParams(width, height)

    fun linear(
        width: Int, height: Int, gravity: Int = -1,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, height).apply {
        // -1 is the value LinearLayout.LayoutParams starts with, so the default argument leaves
        // gravity unset.
        this.gravity = gravity
        setMargins(px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))
    }
}
