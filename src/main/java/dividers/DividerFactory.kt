package dividers

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import ir.mimelin.android.R

/** A plain divider line view; its thickness comes from the layout params the caller gives it. */
object DividerFactory {
    fun createDivider(context: Context): View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorDivider))
    }
}
