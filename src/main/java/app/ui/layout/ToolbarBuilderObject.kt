package app.ui.layout

import android.app.Activity
import android.content.Context
import android.view.View
import splitties.views.dsl.core.Ui
import androidx.annotation.StringRes

/** The toolbar factory functions as static calls. */
object ToolbarBuilder {

    /** A toolbar titled [titleRes] with the back button; [onClick] replaces the default back press. */
    fun createToolbar(
        context: Context,
        @StringRes titleRes: Int,
        onClick: ((View) -> Unit)? = { if (context is Activity) context.onBackPressed() }
    ): ToolbarView = context.createToolbar(titleRes, navigationIconClickListener = onClick)

    fun createToolbarFromHost(host: Ui, @StringRes titleRes: Int): ToolbarView =
        host.createToolbarFromHost(titleRes)
}
