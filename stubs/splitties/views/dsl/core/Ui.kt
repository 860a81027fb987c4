// Stand-in for splitties (views-dsl core): the Ui interface, NO_THEME and context theme wrapping.
package splitties.views.dsl.core

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.annotation.StyleRes

interface Ui {
    val ctx: Context
    val root: View
}

const val NO_THEME = 0

/** Wraps the context in the theme, or gives it back as is when no theme is given. */
fun Context.wrapCtxIfNeeded(@StyleRes theme: Int): Context =
    if (theme == NO_THEME) this else ContextThemeWrapper(this, theme)

fun Context.withTheme(@StyleRes themeResId: Int): Context = ContextThemeWrapper(this, themeResId)
