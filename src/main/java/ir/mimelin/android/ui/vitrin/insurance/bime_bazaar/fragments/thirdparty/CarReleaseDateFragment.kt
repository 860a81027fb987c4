package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import calendar.PersianCalendar
import fragments.CarReleaseDateDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class CarReleaseDateFragment : SelectFromListFragment<ValueName>() {

    override var dialogTitleRes: Int? = null
    /**
     * Resource id number used as is; it is not derived from R here.
     */
    override val iconRes: Int? = 2131231143
    override val items: ArrayList<ValueName>?
        get() = arrayListOf()
    override val confirmAction: (() -> Unit)? =
        fun() {
            navigate()
        }


    /**
     * The date is stored unpadded as day-month-year, e.g. y=1403, m=5, d=7 gives "7-5-1403", then
     * the flow moves on.
     */
    override val dateSelectedAction: ((y: Int, m: Int, d: Int) -> Unit)? =
        fun(y, m, d) {
            viewModel.thirdPartyRequest().updateReleaseDate("$d-$m-$y")
            navigate()
        }

    override var itemSelectedAction: ((item: ValueName) -> Unit)? = null


    override val titleRes: Int = R.string.question_production_time
    override val secondaryHintRes: Int = R.string.question_production_time
    override val toolbarTitleRes: Int = R.string.vehicle_production_date
    override val isDatePicker: Boolean = true
    private val persianCalendar = PersianCalendar()
    /**
     * Built from the current Persian date; the second value is ten years before the current year,
     * e.g. 1403 gives 1393.
     */
    override var dateInfo: DateInfo? = DateInfo(
        persianCalendar.year,
        persianCalendar.year - 10,
        persianCalendar.year,
        persianCalendar.month,
        persianCalendar.day
    )

    fun navigate() {
        viewModel.navigateTo(CarReleaseDateDirections.actionToNext())
    }


}
