/*
 * Lets the app ask the home screen to redraw this widget. refresh() looks up the ids of every
 * placed instance of this provider and broadcasts the standard widget-update intent to this
 * provider with those ids.
 */
package ir.mimelin.android.ui.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/** Home-screen widget provider; refresh() asks every placed instance to update. */
class StackWidgetOriginCardProvider : AppWidgetProvider() {

    companion object {
        fun refresh(context: Context) {
            val ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, StackWidgetOriginCardProvider::class.java))
            // With no instance placed there is nothing to update, so no broadcast is sent.
            if (ids.isEmpty()) return
            context.sendBroadcast(
                Intent(context, StackWidgetOriginCardProvider::class.java)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            )
        }
    }
}
