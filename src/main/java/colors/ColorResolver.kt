/*
 * Turns a color resource id into a color int through ContextCompat.getColor.
 */
package colors

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Color resource → color value. */
object ColorResolver {
    fun resolve(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)
    /**
     * The other three names all delegate to resolve, so changing resolve changes all four.
     */
    fun getColor(context: Context, @ColorRes res: Int): Int = resolve(context, res)
    fun color(context: Context, @ColorRes res: Int): Int = resolve(context, res)
    fun resolveColor(context: Context, @ColorRes res: Int): Int = resolve(context, res)
}
