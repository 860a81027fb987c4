/*
 * Extensions that center a TextView and apply a text appearance across API levels.
 */
package app.ui.extensions

import android.os.Build
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.StyleRes

fun TextView.setCenterAlignment() {
    // textAlignment exists only from API 17, so gravity is also set on every level to keep
    // centering on older devices.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        textAlignment = TextView.TEXT_ALIGNMENT_CENTER
    }
    gravity = Gravity.CENTER
}

fun TextView.setTextAppearanceCompat(@StyleRes value: Int) {
    // Below API 23, only the overload that takes a Context is available.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        @Suppress("deprecation")
        this.setTextAppearance(context, value)
    } else {
        this.setTextAppearance(value)
    }
}
