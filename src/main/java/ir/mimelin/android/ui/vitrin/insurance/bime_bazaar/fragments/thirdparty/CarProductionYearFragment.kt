/*
 * Offers the last 31 production years as list entries, each pairing a Gregorian year with a Solar
 * Hijri year. The user's pick is saved on the shared vehicleSelection before navigating on.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import androidx.navigation.fragment.findNavController
import ak.CarProductionYearDirections
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import java.util.Calendar

class CarProductionYearFragment : SelectFromListFragment<ValueName>() {

    // String resource ids
    override fun getTitleRes(): Int = 2131953000
    override fun getHintRes(): Int = 2131952876
    override fun getSecondaryHintRes(): Int = 2131952876

    // Drawable resource id
    override fun getIconRes(): Int? = 2131231070

    override fun getItemSelectedAction(): (ValueName) -> Unit = {
        norneLiaActivity().vehicleSelection().productionYear = it

        navigate()
    }

    override fun getDialogTitleRes(): Int? = 2131952876

    override fun getConfirmAction(): () -> Unit = { navigate() }

    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = null

    override fun isDatePicker(): Boolean {
        return false
    }

    override fun getDateInfo(): DateInfo? {
        return null
    }

    override fun getItems(): ArrayList<ValueName> {
        val list = ArrayList<ValueName>()
        val cal: Calendar = Calendar.getInstance()
        val currentYearMiladi =
            cal.get(Calendar.YEAR)
        // Solar Hijri year, listed together with the Gregorian one
        var currentYearShamsi = currentYearMiladi - 621
        // The range 0..30 is inclusive, so the list holds 31 entries, newest first.
        for (i in 0..30) {
            val year = currentYearShamsi - i;
            // Each entry's value is the Hijri year alone, while its label shows both years. For a
            // Gregorian year Y, i = 0 gives value Y-621 and label "Y - (Y-621)", and i = 30 gives
            // value Y-651 with label "(Y-30) - (Y-651)".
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
