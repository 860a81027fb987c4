package app.ui.layout

import android.widget.TextView
import splitties.views.dsl.core.Ui

/**
 * A Ui that shows a single message line.
 * Provides access to the main container view and the internal message TextView.
 */
interface MessageHost : Ui {
    /** The TextView used to display the message content. */
    val messageView: TextView
}
