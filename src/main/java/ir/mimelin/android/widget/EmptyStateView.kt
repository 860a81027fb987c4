/*
 * Stacks a logo above a description, with both centered in a vertical layout. Both stay empty
 * until setLogo and setDescription fill them, and either may be called again to replace what is
 * shown.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * An empty-list placeholder: a logo above a centered description.
 */
class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val logoView = ImageView(context)
    private val descriptionView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        // Centers the two children as a group inside the view, while the description's own gravity
        // centers its text lines.
        gravity = Gravity.CENTER
        addView(logoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(descriptionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLogo(@DrawableRes drawableRes: Int) {
        logoView.setImageResource(drawableRes)
    }

    fun setDescription(description: String) {
        descriptionView.text = description
    }
}
