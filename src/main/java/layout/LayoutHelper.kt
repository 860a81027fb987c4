/*
 * Builds FrameLayout and LinearLayout params from sizes and margins given in dp, converting them
 * with the system display density, which is read afresh on each call. Sizes go through size(), so
 * negative values such as MATCH_PARENT and WRAP_CONTENT pass through unchanged while others become
 * pixels. Margins always go through px().
 */
package layout

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlin.math.ceil

/**
 * Layout params with sizes and margins in dp (MATCH_PARENT / WRAP_CONTENT pass through).
 */
object LayoutHelper {
    const val MATCH_PARENT: Int = ViewGroup.LayoutParams.MATCH_PARENT
    const val WRAP_CONTENT: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    val matchParent: Int get() = MATCH_PARENT
    val wrapContent: Int get() = WRAP_CONTENT

    fun defaultSize(): Int = MATCH_PARENT
    /** Width (dp) of a tile in a two-column grid. */
    fun frameWidth(): Int = ((Resources.getSystem().displayMetrics.widthPixels / density) - 48).toInt() / 2
    fun frameHeight(): Int = frameWidth()

    private val density: Float get() = Resources.getSystem().displayMetrics.density
    /**
     * Rounds up, so 0.5 dp at density 1.5 (0.75 px) becomes 1 px rather than vanishing.
     */
    private fun px(dp: Float): Int = if (dp == 0f) 0 else ceil(density * dp).toInt()
    /**
     * For example, 48 dp at density 2.75 gives 132 px, while -1 stays -1.
     */
    private fun size(value: Int): Int = if (value < 0) value else px(value.toFloat())

    /**
     * A gravity of -1 is the unspecified value of FrameLayout.LayoutParams, so by default the
     * child's gravity is left unset.
     */
    fun createFrame(
        width: Int, height: Int, gravity: Int = -1,
        left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): FrameLayout.LayoutParams = FrameLayout.LayoutParams(size(width), size(height), gravity).apply {
        setMargins(px(left), px(top), px(right), px(bottom))
    }

    fun createLinear(width: Int, height: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(size(width), size(height))

    fun createLinear(
        width: Int, height: Int, gravity: Int = -1,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(size(width), size(height)).apply {
        this.gravity = gravity
        setMargins(px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))
    }

    /**
     * Like createLinear, but its margins are whole dp values, widened to Float before conversion.
     */
    fun createLinearWithGravity(
        width: Int, height: Int, gravity: Int,
        leftMargin: Int = 0, topMargin: Int = 0, rightMargin: Int = 0, bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(size(width), size(height)).apply {
        this.gravity = gravity
        setMargins(px(leftMargin.toFloat()), px(topMargin.toFloat()), px(rightMargin.toFloat()), px(bottomMargin.toFloat()))
    }

    fun createLinearWithMargins(
        width: Int, height: Int,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = createLinear(width, height, -1, leftMargin, topMargin, rightMargin, bottomMargin)

    fun createScroll(width: Int, height: Int): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(size(width), size(height))
}
