// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: DatePickerDialogs.show, the full-date picker between minYear and maxYear that answers a
// PickedDate, or null when cancelled.
package datepicker

import android.content.Context
import pickerresult.PickedDate

object DatePickerDialogs {
    @JvmStatic
    fun show(
        ctx: Context,
        title: String?,
        maxYear: Int,
        minYear: Int,
        selectedYear: Int,
        selectedMonth: Int,
        selectedDay: Int,
        showActionButtons: Boolean = true,
        isDark: Boolean = false,
        showDaysOfWeekTitle: Boolean = true,
        callback: (PickedDate?) -> Unit,
    ) = PersianDatePicker.show(ctx, title, maxYear, minYear, selectedYear, selectedMonth, selectedDay, true, false, callback)
}
