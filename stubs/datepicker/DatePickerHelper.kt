// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: DatePickerHelper.showDatePicker, the picker (year/month, day optional) between minYear
// and maxYear that answers an ExpireDate, or null when cancelled.
package datepicker

import android.content.Context
import datemodel.ExpireDate

object DatePickerHelper {
    @JvmStatic
    fun showDatePicker(
        ctx: Context,
        title: String?,
        maxYear: Int,
        minYear: Int,
        positiveText: String?,
        negativeText: String?,
        initialYear: Int,
        initialMonth: Int,
        initialDay: Int,
        showDay: Boolean,
        showToday: Boolean,
        todayText: String?,
        isDark: Boolean,
        callback: (ExpireDate?) -> Unit,
    ) = PersianDatePicker.show(ctx, title, maxYear, minYear, initialYear, initialMonth, initialDay, showDay, showToday) { picked ->
        callback(picked?.let { ExpireDate(it.year, it.month, it.day) })
    }
}
