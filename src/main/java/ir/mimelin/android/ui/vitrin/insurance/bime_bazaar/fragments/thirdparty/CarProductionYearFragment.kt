package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import androidx.navigation.fragment.findNavController
import ak.CarProductionYearDirections
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import java.util.Calendar

/**
 * Production-year step. Each entry shows the Gregorian and Solar Hijri years side by side.
 */
class CarProductionYearFragment : SelectFromListFragment<ValueName>() {

    // String resource ids
    override val titleRes: Int = 2131953000
    override val emptyMessageRes: Int = 2131952876
    override val searchHintRes: Int = 2131952876

    // Drawable resource id
    override val iconRes: Int? = 2131231070

    override val onItemSelected: (ValueName) -> Unit = {
        norneLiaActivity().vehicleSelection().productionYear = it

        navigate()
    }

    override val descriptionRes: Int? = 2131952876

    override val onNextClick: () -> Unit = { navigate() }

    override val onDateSelected: ((Int, Int, Int) -> Unit)? = null

    override fun isDatePicker(): Boolean {
        return false
    }

    override fun getDateInfo(): DateInfo? {
        return null
    }

    /**
     * Newest year first. For example, in 2024 the entries run from value "1403", label "2024 -
     * 1403", down to value "1373", label "1994 - 1373".
     */
    override fun getItems(): ArrayList<ValueName> {
        val list = ArrayList<ValueName>()
        val cal: Calendar = Calendar.getInstance()
        val currentYearMiladi =
            cal.get(Calendar.YEAR)
        // Solar Hijri year, listed together with the Gregorian one
        var currentYearShamsi = currentYearMiladi - 621
        // 0..30 is inclusive, so 31 years are listed.
        for (i in 0..30) {
            val year = currentYearShamsi - i;
            list.add(
                ValueName(
                    "$year",
                    "${currentYearMiladi - i} - $year"
                )
            )
        }
        return list
    }

    fun navigate() = findNavController().navigate(CarProductionYearDirections.action())
}
