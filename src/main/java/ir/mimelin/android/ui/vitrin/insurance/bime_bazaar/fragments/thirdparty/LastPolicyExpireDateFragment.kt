/*
 * Asks for the expiry date of the previous policy, using the date-picker mode of
 * SelectFromListFragment with an empty item list. Picking a date stores it on the activity's
 * userInfo as a day-month-year string and then moves to the no-damage-factor step. Confirming also
 * moves to that step but stores nothing.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.LastPolicyExpireDateDirections
import androidx.navigation.fragment.findNavController
import calendar.PersianCalendar
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class LastPolicyExpireDateFragment : SelectFromListFragment<ValueName>() {

    override fun getTitleRes(): Int = R.string.last_policy_date
    override fun getSecondaryHintRes(): Int = R.string.last_policy_date
    override fun getHintRes(): Int = R.string.last_policy_date
    override fun getIconRes(): Int? = R.drawable.ic_calendar_outline

    override fun getItems(): ArrayList<ValueName> = arrayListOf()
    override fun isDatePicker(): Boolean = true

    private val onDone: () -> Unit = {
        navigate()
    }
    /**
     * The parts are joined in day-month-year order with no zero padding, so year 1402, month 5 and
     * day 9 become "9-5-1402".
     */
    private val onDateSelected: (Int, Int, Int) -> Unit = { year, month, day ->
        norneLiaActivity.userInfo.expireDate = "$day-$month-$year"
        navigate()
    }
    private val onItemSelected: ((ValueName) -> Unit)? = null

    private val calendar = PersianCalendar()
    private val selectedValue: Int? = null
    override fun getDialogTitleRes(): Int? = selectedValue

    /**
     * The picker starts on today's Persian date and allows years from five years back up to the
     * current year, so in 1402 the range is 1397 to 1402.
     */
    override fun getDateInfo(): DateInfo? = DateInfo(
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

    override fun getConfirmAction(): () -> Unit = onDone
    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = onDateSelected
    override fun getItemSelectedAction(): ((ValueName) -> Unit)? = onItemSelected
}
