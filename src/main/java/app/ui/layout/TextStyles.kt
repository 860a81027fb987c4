package app.ui.layout

import android.widget.TextView
import app.util.FontUtils

/** A sheet's title text: the app's bold face. */
fun TextView.styleAsTitle() {
    typeface = FontUtils.boldFont(context)
}

/** A sheet's body text: the app's regular face. */
fun TextView.styleAsBody() {
    typeface = FontUtils.regularFont(context)
}
