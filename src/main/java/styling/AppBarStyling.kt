package styling

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout

/** Status bar foreground (drawn behind the status bar when lifted) from a color resource. */
fun AppBarLayout.setStatusBarForegroundColorRes(@ColorRes res: Int) =
    setStatusBarForegroundColor(ContextCompat.getColor(context, res))
