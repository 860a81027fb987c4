/*
 * Asks for the start date of the previous policy, using the date-picker mode of
 * SelectFromListFragment with no list items. A chosen date is saved on userInfo.startDate as a
 * day-month-year string, and the flow then moves to the expiry-date step. Confirming also moves to
 * that step but saves nothing.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.LastPolicyStartDateDirections
import androidx.navigation.fragment.findNavController
import calendar.PersianCalendar
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class LastPolicyStartDateFragment : SelectFromListFragment<ValueName>() {

    override fun getTitleRes(): Int = R.string.set_since_last_policy_start_date
    override fun getSecondaryHintRes(): Int = R.string.set_since_last_policy_start_date
    override fun getHintRes(): Int = R.string.set_since_last_policy_start_date
    override fun getIconRes(): Int? = R.drawable.ic_calendar_outline

    override fun getItems(): ArrayList<ValueName> = arrayListOf()
    override fun isDatePicker(): Boolean = true
    private val onDone: () -> Unit = {
        navigate()
    }
    /**
     * This uses the same unpadded day-month-year format as the expiry date, so day 1, month 12,
     * year 1400 is stored as "1-12-1400".
     */
    private val onDateSelected: (Int, Int, Int) -> Unit = { year, month, day ->
        norneLiaActivity.userInfo.startDate = "$day-$month-$year"
        navigate()
    }
    private val onItemSelected: ((ValueName) -> Unit)? = null
    private val calendar = PersianCalendar()
    private val selectedValue: Int? = null
    override fun getDialogTitleRes(): Int? = selectedValue
    /**
     * Years run from ten years back to last year, so in 1402 the range is 1392 to 1401. The
     * starting year, day and month are still taken from today's Persian date.
     */
    override fun getDateInfo(): DateInfo = DateInfo(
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

    override fun getConfirmAction(): () -> Unit = onDone
    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = onDateSelected
    override fun getItemSelectedAction(): ((ValueName) -> Unit)? = onItemSelected
}
