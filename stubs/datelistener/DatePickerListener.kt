// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: the listener of pickerdialog.DatePickerDialog built with DatePickerDialog.DatePickerBuilder
// (dialog id, the Gregorian calendar of the pick, Persian day, month 1-12, year).
package datelistener

import java.util.Calendar

interface DatePickerListener {
    fun onDatePicked(id: Int, calendar: Calendar?, day: Int, month: Int, year: Int)
}
