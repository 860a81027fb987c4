package styles

import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

/** Applies a style's text appearance to a text view. */
object StyleUtils {
    fun applyStyle(view: TextView, @StyleRes style: Int) = TextViewCompat.setTextAppearance(view, style)
}
