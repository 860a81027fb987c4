// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: DatePickerDialog, a dialog fragment with Persian year/month/day wheels, made by
// DatePickerDialog.Builder (answers pickerlistener.DatePickerListener.onDateSelected) or
// DatePickerDialog.DatePickerBuilder (answers datelistener.DatePickerListener.onDatePicked), with
// the request id, the pick as a Gregorian Calendar, and Persian day, month (1-12) and year.
package pickerdialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import calendar.PersianCalendar
import datepicker.PersianDateView
import java.util.Calendar

class DatePickerDialog : DialogFragment() {

    private var requestId = 0
    private var minDate: IntArray? = null
    private var maxDate: IntArray? = null
    private var selected: IntArray = today()
    private var showDay = true
    private var autoClose = true
    private var onPicked: ((Int, Calendar, Int, Int, Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val callback = onPicked
        if (callback == null) {
            // Recreated without its listener (e.g. after process death): nothing to answer to.
            dismissAllowingStateLoss()
        }
        val maxYear = maxDate?.get(0) ?: (selected[0] + 100)
        val minYear = minDate?.get(0) ?: (selected[0] - 100)
        val view = PersianDateView(requireContext(), minYear, maxYear, selected[0], selected[1], selected[2], showDay, minDate, maxDate)
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val y = view.year
                val m = view.month
                val d = view.day
                selected = intArrayOf(y, m, d)
                callback?.invoke(requestId, PersianCalendar.toCalendar(y, m, d), d, m, y)
                if (autoClose) dismissAllowingStateLoss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    class Builder {
        private val dialog = DatePickerDialog()

        fun setRequestId(id: Int): Builder = apply { dialog.requestId = id }

        fun setMaxDate(calendar: Calendar): Builder = apply { dialog.maxDate = persian(calendar) }

        fun setMinDate(calendar: Calendar): Builder = apply { dialog.minDate = persian(calendar) }

        /** Minimum as a Persian year, month (1-12) and day. */
        fun setMinDateOf(year: Int, month: Int, day: Int): Builder = apply { dialog.minDate = intArrayOf(year, month, day) }

        fun setAutoClose(autoClose: Boolean): Builder = apply { dialog.autoClose = autoClose }

        /** The date shown first, as Persian day, month (1-12) and year; an unset (0) date keeps today. */
        fun setSelectedDate(day: Int, month: Int, year: Int): Builder = apply {
            if (year > 0 && month > 0 && day > 0) dialog.selected = intArrayOf(year, month, day)
        }

        fun build(listener: pickerlistener.DatePickerListener): DatePickerDialog = dialog.apply {
            onPicked = { id, cal, d, m, y -> listener.onDateSelected(id, cal, d, m, y) }
        }
    }

    class DatePickerBuilder {
        private val dialog = DatePickerDialog()

        fun id(id: Int): DatePickerBuilder = apply { dialog.requestId = id }

        fun maxDate(calendar: Calendar): DatePickerBuilder = apply { dialog.maxDate = persian(calendar) }

        fun minDate(calendar: Calendar): DatePickerBuilder = apply { dialog.minDate = persian(calendar) }

        fun defaultDate(calendar: Calendar): DatePickerBuilder = apply { dialog.selected = persian(calendar) }

        fun withoutDayPicker(without: Boolean): DatePickerBuilder = apply { dialog.showDay = !without }

        /** Whether the dialog shows its title (the chosen date); the wheels show it already. */
        fun setTitle(show: Boolean): DatePickerBuilder = this

        /** Whether digits are Persian; the wheels follow the locale's digits. */
        fun setFarsiDigits(farsi: Boolean): DatePickerBuilder = this

        fun build(listener: datelistener.DatePickerListener): DatePickerDialog = dialog.apply {
            onPicked = { id, cal, d, m, y -> listener.onDatePicked(id, cal, d, m, y) }
        }
    }

    private companion object {
        fun persian(calendar: Calendar): IntArray = PersianCalendar.gregorianToJalali(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )

        fun today(): IntArray = persian(Calendar.getInstance())
    }
}
