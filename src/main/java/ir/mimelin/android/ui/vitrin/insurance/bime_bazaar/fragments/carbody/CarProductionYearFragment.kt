/*
 * Lists 31 production years as Gregorian/Solar Hijri pairs, stores the picked one on the car body
 * request, and then routes onward. The route depends on where the stored year sits in a freshly
 * rebuilt list: the two newest years go to the month step, and older ones go straight to car
 * value. Date picking and search are switched off, so only the plain list is used.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.SelectFromListFragment
import navigation.CarProductionYearFragmentDirections
import java.util.Calendar

class CarProductionYearFragment : SelectFromListFragment<ValueName>() {

    override fun getTitleRes() = R.string.select_production_date
    override fun getIconRes(): Int? = R.drawable.ic_calendar
    override fun getDialogTitleRes(): Int? = R.string.empty_string
    override fun getHintRes() = R.string.empty_string
    override fun getSecondaryHintRes() = R.string.empty_string
    /**
     * Confirm routes from whatever year is already stored; if none is stored or it matches no
     * listed item, no navigation happens.
     */
    override fun getConfirmAction(): () -> Unit = { navigate() }
    override var searchEnabled: Boolean = false
    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = null
    override fun getItemSelectedAction(): ((ValueName) -> Unit)? = {
        this.norneLiaActivity.carBodyRequest().setProductionYearValue(it)
        navigate()
    }
    override fun isDatePicker() = false
    override fun getDateInfo(): DateInfo? = null

    /**
     * For current calendar year Y, index i holds Gregorian year Y−i, so index 0 is this year and
     * index 30 is thirty years back.
     */
    override fun getItems(): ArrayList<ValueName> {
        val list: ArrayList<ValueName> = ArrayList()
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        for (i in 0..30) {
            val gregorianYear = year - i
            // Solar Hijri year is the Gregorian year minus 621
            list.add(ValueName((gregorianYear - 621).toString(), "$gregorianYear - ${gregorianYear - 621}"))
        }
        return list
    }

    fun navigate() {
        // Matching uses the stored Solar Hijri value string. getItems is called again here, so the
        // index always counts back from the calendar year at the moment of the call.
        val item = getItems().withIndex().firstOrNull {it.value.value ==  this.norneLiaActivity.carBodyRequest().productionYear?.value}?.index

        // The two most recent years also ask for the production month
        item?.let {
            if (item <= 1)
                findNavController().navigate(CarProductionYearFragmentDirections.toYearMonth())
            else
                findNavController().navigate(CarProductionYearFragmentDirections.toCarValue())
        }
    }
}
