/*
 * Drives a date-picker step that records the vehicle's production date on the third-party request
 * and then moves to the next screen. It offers no list items. The picker is seeded from today's
 * Persian calendar date, and both picking a date and confirming navigate forward.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import calendar.PersianCalendar
import fragments.CarReleaseDateDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class CarReleaseDateFragment : SelectFromListFragment<ValueName>() {

    override fun getDialogTitleRes(): Int? = null
    override fun getIconRes(): Int? = 2131231143
    override fun getItems(): ArrayList<ValueName> = arrayListOf()
    /**
     * Confirming without picking a date leaves any stored release date as it is and only
     * navigates.
     */
    override fun getConfirmAction(): () -> Unit =
        fun() {
            navigate()
        }


    override fun getDateSelectedAction(): ((y: Int, m: Int, d: Int) -> Unit)? =
        fun(y, m, d) {
            // The date is stored as day-month-year with no zero padding; for example, d=3, m=5,
            // y=1400 gives "3-5-1400".
            norneLiaActivity.thirdPartyRequest().updateReleaseDate("$d-$m-$y")
            navigate()
        }

    override fun getItemSelectedAction(): ((item: ValueName) -> Unit)? = null


    override fun getTitleRes(): Int = R.string.question_production_time
    override fun getSecondaryHintRes(): Int = R.string.question_production_time
    override fun getHintRes(): Int = R.string.vehicle_production_date
    override fun isDatePicker(): Boolean = true
    private val persianCalendar = PersianCalendar()
    /**
     * Passes the current Persian year, the year ten years earlier, the current year again, and
     * today's month and day.
     */
    override fun getDateInfo(): DateInfo? = DateInfo(
        persianCalendar.year,
        persianCalendar.year - 10,
        persianCalendar.year,
        persianCalendar.month,
        persianCalendar.day
    )

    fun navigate() {
        norneLiaActivity.navigateTo(CarReleaseDateDirections.actionToNext())
    }


}
