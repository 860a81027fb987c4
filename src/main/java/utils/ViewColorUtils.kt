package utils

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Color resource → color value for a view's context. */
object ViewColorUtils {
    fun resolveColor(view: View, @ColorRes res: Int): Int = ContextCompat.getColor(view.context, res)
}
