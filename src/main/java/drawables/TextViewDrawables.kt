package drawables

import android.widget.TextView
import androidx.annotation.DrawableRes

/** Shows the drawable [res] before the text (at its right in a right-to-left layout). */
fun TextView.setDrawable(@DrawableRes res: Int) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(res, 0, 0, 0)
