/*
 * Data-binding adapters that map layout attributes to view calls: visibility, image loading from a
 * URL, text, and an image tint from a colour resource.
 */
package app.cart.summary

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.databinding.BindingAdapter
import app.util.hide
import app.util.loadImage
import app.util.show

object BindingAdapters {

    @BindingAdapter("visibility")
    @JvmStatic
    fun bindVisibility(view: View, visibility: Int) {
        // Only VISIBLE and GONE are acted on, so INVISIBLE or any other value leaves the view as
        // it is.
        if (visibility == View.VISIBLE) {
            view.show()
        }
        if (visibility == View.GONE) {
            view.hide()
        }
    }

    @BindingAdapter("setImageUrl")
    @JvmStatic
    fun bindImageUrl(view: ImageView, url: String) {
        view.loadImage(url)
    }

    @BindingAdapter("text")
    @JvmStatic
    fun bindText(textView: TextView, text: String?) {
        textView.text = text
    }

    @BindingAdapter("app:setTint")
    @JvmStatic
    fun bindTint(imageView: ImageView, @ColorRes color: Int) {
        // The colour resource id is resolved through the view's resources before being set as a
        // colour filter.
        imageView.setColorFilter(imageView.resources.getColor(color))
    }
}
