/*
 * Declares a Ui exposing a title, a seek bar and an action button, plus viewId, which defaults to
 * a fixed id.
 */
package app.ui.layout

import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import splitties.views.dsl.core.Ui

interface SeekBarView : Ui {
    val titleView: TextView
    val seekBar: SeekBar
    val actionButton: MaterialButton

    val viewId: Int
        get() = 2131363441
}
