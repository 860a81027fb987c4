/*
 * Builds one chip per configured third-party year, stores the chosen one on the car-body request,
 * and hands control to the activity's next-step navigation; the plain action callback navigates
 * without storing.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import app.insurance.ui.ChipSelectionFragment
import directions.ActionCarBodyDirections
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import app.util.toArrayList

class ThirdPartyNoDamageYearsFragment : ChipSelectionFragment() {
    override val titleRes: Int = 2131953172
    /**
     * Used only as the chip column count.
     */
    private val stepNumber = 3

    override fun getColumnCount() = stepNumber

    override fun getValueNames(): ArrayList<ValueName> = requireBimeActivity().carBodyConfig.thirdPartyYears().map {
        // Each year is truncated to Int for both value and label; 0 gets its own string, and any
        // other number is shown followed by the year string, so 3 becomes "3 " plus that string.
        it.toInt().run {
            ValueName(
                toString(),
                if (this == 0) getString(2131953321) else "$this ${getString(ir.mimelin.android.R.string.year)}"
            )
        }
    }.toArrayList()

    override fun getActionCallback(): () -> Unit = ::navigate

    override fun getChipCallback(): (ValueName) -> Unit = {
        requireBimeActivity().carBodyRequest().setThirdPartyNoDamageYears(it)
        navigate()
    }

    fun navigate() {
        requireBimeActivity().navigateTo(ActionCarBodyDirections.actionToNextStep())
    }

}
