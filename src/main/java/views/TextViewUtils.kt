package views

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

/** Setters for text views (and their backgrounds) as static calls. */
object TextViewUtils {

    fun setTextColor(view: TextView, @ColorInt color: Int) = view.setTextColor(color)
    fun applyTextColor(view: TextView, @ColorInt color: Int) = view.setTextColor(color)

    /** Sets the text colour of [view] when it is a text view, else of every text view inside it. */
    fun applyTextColor(view: View, @ColorInt color: Int) {
        when (view) {
            is TextView -> view.setTextColor(color)
            is android.view.ViewGroup -> for (i in 0 until view.childCount) applyTextColor(view.getChildAt(i), color)
        }
    }
    fun setHintTextColor(view: TextView, @ColorInt color: Int) = view.setHintTextColor(color)
    fun setMaxLines(view: TextView, lines: Int) {
        view.maxLines = lines
    }

    fun setBackgroundRes(view: View, @DrawableRes res: Int) = view.setBackgroundResource(res)
    fun setBackgroundColor(view: View, @ColorInt color: Int) = view.setBackgroundColor(color)
    fun applyBackgroundColor(view: View, @ColorInt color: Int) = view.setBackgroundColor(color)
    fun setBackgroundDrawable(view: View, drawable: Drawable?) = ViewCompat.setBackground(view, drawable)
    fun setBackground(view: View, drawable: Drawable?) = ViewCompat.setBackground(view, drawable)

    /** Tints a text view's compound drawables, an image view's image, or any other view's background. */
    fun tintView(view: View, @ColorInt color: Int) {
        val tint = ColorStateList.valueOf(color)
        when (view) {
            is TextView -> TextViewCompat.setCompoundDrawableTintList(view, tint)
            is ImageView -> ImageViewCompat.setImageTintList(view, tint)
            else -> ViewCompat.setBackgroundTintList(view, tint)
        }
    }
}
