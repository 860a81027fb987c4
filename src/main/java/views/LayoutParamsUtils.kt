package views

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/** Layout sizes and margin setters as static calls; sizes in pixels. */
object LayoutParamsUtils {

    val matchParent: Int get() = ViewGroup.LayoutParams.MATCH_PARENT
    val wrapContent: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT
    fun matchParent(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    fun wrapContent(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    fun wrapContentWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    fun wrapContentHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    fun defaultWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    fun defaultHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    private val metrics get() = Resources.getSystem().displayMetrics

    fun screenWidth(): Int = metrics.widthPixels
    fun screenDensity(): Float = metrics.density

    /** Width of one cell of a two-column grid (16dp gutters). */
    fun itemWidth(): Int = (metrics.widthPixels - (48 * metrics.density).toInt()) / 2
    fun itemHeight(): Int = itemWidth()
    fun size(): Int = itemWidth()
    fun width(): Int = itemWidth()
    fun height(): Int = itemHeight()

    /** Height of the chip row's scrolling area: 56dp, the room that the lists under it leave at their top. */
    fun scrollHeight(): Int = (56 * metrics.density).toInt()

    /** Same margin (pixels) on all four sides of the view's margin params. */
    fun setMargin(view: View, px: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(px, px, px, px)
        view.layoutParams = params
    }

    /** Same margin (pixels) on all four sides of [params]. */
    fun setMargin(params: ViewGroup.MarginLayoutParams, px: Int) {
        params.setMargins(px, px, px, px)
    }

    fun setMarginStart(params: ViewGroup.MarginLayoutParams, px: Int) {
        params.marginStart = px
    }

    fun setMarginEnd(params: ViewGroup.MarginLayoutParams, px: Int) {
        params.marginEnd = px
    }
}
