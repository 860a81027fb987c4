/*
 * Contract for a chip row that is filled from ValueName items and can refresh its chip icons.
 */
package app.ui.chips

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import splitties.views.dsl.core.Ui

interface ChipGroupView : Ui {

    fun setChips(planList: List<ValueName>)

    fun refreshChipIcons()
}
