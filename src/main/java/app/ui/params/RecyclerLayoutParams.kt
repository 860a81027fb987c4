/*
 * Hands out the platform's match-parent and wrap-content size values and builds RecyclerView item
 * layout params through one shared factory.
 */
package app.ui.params

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView item layout params. */
object RecyclerLayoutParams {
    fun matchParent(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    fun wrapContent(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    val factory: Factory = Factory()

    class Factory {
        fun create(width: Int, height: Int): RecyclerView.LayoutParams = RecyclerView.LayoutParams(width, height)
    }
}
