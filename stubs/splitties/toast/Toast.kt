// Stand-in for splitties (toast): short toasts from a context.
package splitties.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(@StringRes msgResId: Int): Toast = Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).apply { show() }
fun Context.toast(msg: CharSequence): Toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT).apply { show() }
