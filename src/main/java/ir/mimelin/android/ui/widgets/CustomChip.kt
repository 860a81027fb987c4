package ir.mimelin.android.ui.widgets

import android.content.Context
import com.google.android.material.chip.Chip
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

/**
 * A checkable chip for choice groups. valueName is the value the chip stands for; it shows the
 * value's name, checked when the value is flagged selected.
 */
class CustomChip(context: Context) : Chip(context) {

    var valueName: ValueName? = null
        set(value) {
            field = value
            text = value?.name
            isChecked = value?.isSelected == true
        }

    init {
        isCheckable = true
    }
}
