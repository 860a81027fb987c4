/*
 * Reads strings through the given Context; instance wraps Base.getInstance() anew on each access,
 * and isRtl checks its right-to-left layout direction.
 */
package app.flight.model

import android.content.Context
import android.view.View
import ir.mimelin.android.Base

/** Strings and text direction from the application's resources. */
class StringResources(private val context: Context) {

    fun getString(resId: Int): String = context.getString(resId)

    companion object {
        val instance: StringResources
            get() = StringResources(Base.getInstance())

        fun isRtl(): Boolean =
            Base.getInstance().resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
}
