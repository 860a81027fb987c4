/*
 * Serializable media entries for MediaAdapter. Each subclass wraps an Element and fixes its view
 * type through a companion getViewType: 1 for images and 2 for videos.
 */
package app.ui.shop

import ir.mimelin.android.data.model.api.element.Element
import java.io.Serializable

sealed class AdapterItem(val viewType: Int) : Serializable {
    class ImageItem(val element: Element) : AdapterItem(getViewType()) {
        companion object {
            fun getViewType(): Int = 1
        }
    }

    class VideoItem(val element: Element) : AdapterItem(getViewType()) {
        companion object {
            fun getViewType(): Int = 2
        }
    }
}
