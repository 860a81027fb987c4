package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.LastPolicyStartDateDirections
import androidx.navigation.fragment.findNavController
import calendar.PersianCalendar
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class LastPolicyStartDateFragment : SelectFromListFragment<ValueName>() {

    override val titleRes: Int = R.string.set_since_last_policy_start_date
    override val secondaryHintRes: Int = R.string.set_since_last_policy_start_date
    override val hintRes: Int = R.string.set_since_last_policy_start_date
    override val iconRes: Int? = R.drawable.ic_calendar_outline

    override val items: ArrayList<ValueName>
        get() = arrayListOf()
    override val isDatePicker: Boolean = true
    /**
     * Confirming without a date moves on and leaves startDate unset.
     */
    private val onDone: () -> Unit = {
        navigate()
    }
    /**
     * Saves the start date in the same unpadded day-month-year form as the expire date, then opens
     * the expire date step.
     */
    private val onDateSelected: (Int, Int, Int) -> Unit = { year, month, day ->
        bimeActivity.userInfo.startDate = "$day-$month-$year"
        navigate()
    }
    private val onItemSelected: ((ValueName) -> Unit)? = null
    private val calendar = PersianCalendar()
    private val selectedValue: Int? = null
    override val dialogTitleRes: Int?
        get() = selectedValue
    /**
     * The start year range is from ten years back to one year before the current Persian year. The
     * year shown first is still the current one.
     */
    override val dateInfo: DateInfo = DateInfo(
        year = calendar.year,
        prevYearLimit = calendar.year - 10,
        nextYearLimit = calendar.year - 1,
        day = calendar.day,
        month = calendar.month
    )

    fun navigate() {

        val action = LastPolicyStartDateDirections.actionToLastPolicyExpireDate()

        findNavController().navigate(action)

    }

    override val confirmAction: (() -> Unit)?
        get() = onDone
    override val dateSelectedAction: ((Int, Int, Int) -> Unit)?
        get() = onDateSelected
    override val itemSelectedAction: ((ValueName) -> Unit)?
        get() = onItemSelected
}
