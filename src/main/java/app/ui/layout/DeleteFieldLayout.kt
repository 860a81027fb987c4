/*
 * Declares the views that callers reach on this Ui besides its root: a title text, an icon, and
 * confirm and cancel buttons.
 */
package app.ui.layout

import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import splitties.views.dsl.core.Ui

interface DeleteFieldLayout : Ui {
    val titleView: TextView
    val iconView: ImageView
    val confirmButton: MaterialButton
    val cancelButton: MaterialButton
}
