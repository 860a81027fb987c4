// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: the year/month/day wheels that its dialogs show (days follow the chosen month's length,
// and an optional min/max Persian date bounds the choice).
package datepicker

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import calendar.PersianCalendar

class PersianDateView(
    context: Context,
    private val minYear: Int,
    private val maxYear: Int,
    initialYear: Int,
    initialMonth: Int,
    initialDay: Int,
    showDay: Boolean,
    private val minDate: IntArray? = null,
    private val maxDate: IntArray? = null,
) : LinearLayout(context) {

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)

    val year: Int get() = yearPicker.value
    val month: Int get() = monthPicker.value
    val day: Int get() = if (dayPicker.visibility == VISIBLE) dayPicker.value else 1

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val lo = minOf(minYear, maxYear)
        val hi = maxOf(minYear, maxYear)
        yearPicker.minValue = lo
        yearPicker.maxValue = hi
        yearPicker.value = initialYear.coerceIn(lo, hi)
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        monthPicker.value = initialMonth.coerceIn(1, 12)
        dayPicker.minValue = 1
        dayPicker.maxValue = PersianCalendar.daysInMonth(yearPicker.value, monthPicker.value)
        dayPicker.value = initialDay.coerceIn(1, dayPicker.maxValue)
        if (!showDay) dayPicker.visibility = GONE
        val listener = NumberPicker.OnValueChangeListener { _, _, _ -> clamp() }
        yearPicker.setOnValueChangedListener(listener)
        monthPicker.setOnValueChangedListener(listener)
        dayPicker.setOnValueChangedListener(listener)
        // Right to left as the Persian date is read: day, month, year.
        addView(yearPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(monthPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(dayPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        clamp()
    }

    private fun key(y: Int, m: Int, d: Int) = y * 10000 + m * 100 + d

    private fun clamp() {
        dayPicker.maxValue = PersianCalendar.daysInMonth(yearPicker.value, monthPicker.value)
        val d = if (dayPicker.visibility == VISIBLE) dayPicker.value else 1
        val now = key(yearPicker.value, monthPicker.value, d)
        val bound = when {
            minDate != null && now < key(minDate[0], minDate[1], if (dayPicker.visibility == VISIBLE) minDate[2] else 1) -> minDate
            maxDate != null && now > key(maxDate[0], maxDate[1], if (dayPicker.visibility == VISIBLE) maxDate[2] else 1) -> maxDate
            else -> null
        }
        bound?.let {
            yearPicker.value = it[0]
            monthPicker.value = it[1]
            dayPicker.maxValue = PersianCalendar.daysInMonth(it[0], it[1])
            dayPicker.value = it[2]
        }
    }
}
