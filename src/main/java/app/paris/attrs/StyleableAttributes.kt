/*
 * Defines the contract for reading styled attribute values by styleable index and leaves every
 * typed getter, hasValue and recycle to subclasses. The only concrete method, isResourceId,
 * compares an id against a fixed set of placeholder resources declared in the library's R class. A
 * value returned by getResourceId can therefore be checked against those placeholders.
 */
package app.paris.attrs

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.AnyRes
import androidx.annotation.Px
import androidx.annotation.StyleableRes
import com.airbnb.paris.R

internal abstract class StyleableAttributes {

  /**
   * The set is built once and shared by every subclass instance, with one placeholder for each of
   * six resource types.
   */
  companion object {
    // Placeholder resource ids that stand for "no resource"
    private val resourceIds: Set<Int> = setOf(
        R.anim.null_,
        R.array.null_,
        R.color.null_,
        R.drawable.null_,
        R.font.null_,
        R.string.null_
    )
  }

  abstract fun getBoolean(@StyleableRes index: Int): Boolean

  abstract fun getColorStateList(@StyleableRes index: Int): ColorStateList?

  @Px
  abstract fun getDimensionPixelSize(@StyleableRes index: Int): Int

  abstract fun getDrawable(@StyleableRes index: Int): Drawable?

  abstract fun getFloat(@StyleableRes index: Int): Float

  abstract fun getFont(@StyleableRes index: Int): Typeface?

  abstract fun getInt(@StyleableRes index: Int): Int

  abstract fun getResourceId(@StyleableRes index: Int): Int

  abstract fun getDimensionPixelOffset(@StyleableRes index: Int): Int

  abstract fun getText(@StyleableRes index: Int): CharSequence?

  abstract fun hasValue(index: Int): Boolean

  /**
   * Returns true only for the six placeholder ids; any other id returns false.
   */
  fun isResourceId(@AnyRes resId: Int): Boolean {
    return resId in resourceIds
  }

  abstract fun recycle()
}
