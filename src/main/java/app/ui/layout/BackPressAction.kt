/*
 * Invoking this function object calls onBackPressed on the context when it is an Activity; any
 * other context does nothing.
 */
package app.ui.layout

import android.app.Activity
import android.content.Context

/* A backpressed action */
class BackPressAction(private val context: Context) : () -> Unit {

    override fun invoke() {
        handleBackPress()
    }

    private fun handleBackPress() {
        when (context) {
            is Activity -> {
                context.onBackPressed()
            }
        }
    }
}
