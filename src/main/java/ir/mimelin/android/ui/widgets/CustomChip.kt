package ir.mimelin.android.ui.widgets

import android.content.Context
import com.google.android.material.chip.Chip

/**
 * A checkable chip for choice groups. valueName is the value the chip stands for and is also the
 * text it shows.
 */
class CustomChip(context: Context) : Chip(context) {

    var valueName: String? = null
        set(value) {
            field = value
            text = value
        }

    init {
        isCheckable = true
    }
}
