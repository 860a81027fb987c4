/*
 * Shows a two-chip choice between the two ValueNames below and stores whether the car is foreign
 * on the car-body request before moving to the production-year screen; the plain action callback
 * navigates without storing anything.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import androidx.navigation.fragment.findNavController
import app.insurance.ui.ChipSelectionFragment
import directions.ActionDomesticOrForeignDirections
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class DomesticOrForeignFragment : ChipSelectionFragment() {
    override val titleRes: Int = 2131952055
    /**
     * Also serves as the chip column count.
     */
    private val stepNumber = 2

    override fun getColumnCount() = stepNumber

    override fun getValueNames(): ArrayList<ValueName> = arrayListOf(
        ValueName("domestic", "تولید داخل"),
        ValueName("foreign", "وارداتی"),
    )

    override fun getActionCallback(): () -> Unit = ::navigate

    /**
     * setForeign gets true only when the chosen value equals the second entry's value, "foreign".
     */
    override fun getChipCallback(): (ValueName) -> Unit = {
        requireBimeActivity().carBodyRequest().setForeign(it.value == getValueNames()[1].value)
        navigate()
    }

    fun navigate() {
        findNavController().navigate(ActionDomesticOrForeignDirections.actionToProductionYear())
    }

}
