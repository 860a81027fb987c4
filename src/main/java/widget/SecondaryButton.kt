package widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton

/**
 * A secondary (outlined) button: [text] in [textColorRes] and [fontRes] at [textSize] sp, with
 * [hPadding] px on both sides, a 1dp stroke of [strokeColor] when given, and [colorStateList] as
 * its background tint when given.
 */
fun Context.secondaryButton(
    @StringRes text: Int,
    @ColorRes textColorRes: Int,
    @FontRes fontRes: Int,
    textSize: Float,
    hPadding: Int = 0,
    @ColorRes strokeColor: Int? = null,
    colorStateList: ColorStateList? = null
): MaterialButton = MaterialButton(this).apply {
    setText(text)
    setTextColor(ContextCompat.getColor(context, textColorRes))
    typeface = ResourcesCompat.getFont(context, fontRes)
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    setPadding(hPadding, paddingTop, hPadding, paddingBottom)
    strokeColor?.let {
        this.strokeColor = ContextCompat.getColorStateList(context, it)
        strokeWidth = (resources.displayMetrics.density * 1).toInt()
    }
    if (colorStateList != null) backgroundTintList = colorStateList
}
