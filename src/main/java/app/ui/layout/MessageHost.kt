package app.ui.layout

import android.widget.TextView
import app.ui.core.UiComponent

/**
 * A UiComponent that shows a single message line.
 * Provides access to the main container view and the internal message TextView.
 */
interface MessageHost : UiComponent {
    /** The TextView used to display the message content. */
    val messageView: TextView
}
