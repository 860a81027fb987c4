package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.LastPolicyExpireDateDirections
import androidx.navigation.fragment.findNavController
import calendar.PersianCalendar
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class LastPolicyExpireDateFragment : SelectFromListFragment<ValueName>() {

    override val titleRes: Int = R.string.last_policy_date
    override val secondaryHintRes: Int = R.string.last_policy_date
    override val hintRes: Int = R.string.last_policy_date
    override val iconRes: Int? = R.drawable.ic_calendar_outline

    override val items: ArrayList<ValueName>
        get() = arrayListOf()
    override val isDatePicker: Boolean = true

    /**
     * Confirming without picking a date still moves on, and leaves expireDate unset.
     */
    private val onDone: () -> Unit = {
        navigate()
    }
    /**
     * Saves the date as day-month-year with no zero padding, e.g. 3-7-1401, then goes on to the
     * no-damage factor step.
     */
    private val onDateSelected: (Int, Int, Int) -> Unit = { year, month, day ->
        bimeActivity.userInfo.expireDate = "$day-$month-$year"
        navigate()
    }
    private val onItemSelected: ((ValueName) -> Unit)? = null

    private val calendar = PersianCalendar()
    private val selectedValue: Int? = null
    override val dialogTitleRes: Int?
        get() = selectedValue

    /**
     * The expire year may be anywhere from five years back up to the current Persian year. The
     * picker opens on today's date.
     */
    override val dateInfo: DateInfo? = DateInfo(
        year = calendar.year,
        prevYearLimit = calendar.year - 5,
        nextYearLimit = calendar.year,
        day = calendar.day,
        month = calendar.month
    )

    fun navigate() {

        val action = LastPolicyExpireDateDirections.actionToNoDamageFactor()

        findNavController().navigate(action)

    }

    override val confirmAction: (() -> Unit)?
        get() = onDone
    override val dateSelectedAction: ((Int, Int, Int) -> Unit)?
        get() = onDateSelected
    override val itemSelectedAction: ((ValueName) -> Unit)?
        get() = onItemSelected
}
