// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: PersianDatePicker, which shows Persian year/month(/day) wheels in a dialog between
// startYear and finalYear and answers the callback with the PickedDate, or null when cancelled.
package datepicker

import android.app.AlertDialog
import android.content.Context
import calendar.PersianCalendar
import pickerresult.PickedDate

object PersianDatePicker {

    @JvmStatic
    fun show(
        ctx: Context,
        title: String?,
        finalYear: Int,
        startYear: Int,
        initialYear: Int = PersianCalendar().persianYear,
        initialMonth: Int = PersianCalendar().persianMonth,
        initialDay: Int = PersianCalendar().persianDay,
        showDay: Boolean = true,
        showToday: Boolean = false,
        callback: (PickedDate?) -> Unit,
    ) {
        val view = PersianDateView(ctx, startYear, finalYear, initialYear, initialMonth, initialDay, showDay)
        val builder = AlertDialog.Builder(ctx)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback(PickedDate(view.year, view.month, view.day)) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(null) }
            .setOnCancelListener { callback(null) }
        if (showToday) {
            // The third button picks today; it is labelled with today's date itself.
            val now = PersianCalendar()
            val label = if (showDay) "${now.persianYear}/${now.persianMonth}/${now.persianDay}" else "${now.persianYear}/${now.persianMonth}"
            builder.setNeutralButton(label) { _, _ ->
                callback(PickedDate(now.persianYear, now.persianMonth, now.persianDay))
            }
        }
        builder.show()
    }

    /** The same picker with day wheels, in the Persian locale's form. */
    @JvmStatic
    fun showFa(
        ctx: Context,
        title: String?,
        finalYears: Int,
        startYear: Int,
        initialYear: Int,
        initialMonth: Int,
        initialDay: Int,
        callback: (PickedDate?) -> Unit,
    ) = show(ctx, title, finalYears, startYear, initialYear, initialMonth, initialDay, true, false, callback)
}
