/*
 * Shows text as a short toast, and skips a null context or a null or empty message.
 */
package alert

import android.content.Context
import android.widget.Toast

/** Short messages to the user. */
object MessageUtils {
    fun showMessage(context: Context?, message: CharSequence?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
