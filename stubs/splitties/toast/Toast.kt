// Stand-in for splitties (toast): a short toast of a string resource from a context.
package splitties.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(@StringRes msgResId: Int): Toast = Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).apply { show() }
