// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: CalendarDate, one day given as a Gregorian Calendar or as a Persian year/month(1-12)/day,
// read as Persian day, month and year, and moved by whole days.
package pickerdate;

import java.util.Calendar;

import calendar.PersianCalendar;

public class CalendarDate {
    private final Calendar calendar;

    public CalendarDate(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
    }

    public CalendarDate(int year, int month, int day) {
        this.calendar = PersianCalendar.toCalendar(year, month, day);
    }

    private int[] persian() {
        return PersianCalendar.gregorianToJalali(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() { return persian()[0]; }

    public int getMonth() { return persian()[1]; }

    public int getDay() { return persian()[2]; }

    public void addDays(int days) { calendar.add(Calendar.DAY_OF_MONTH, days); }

    public void subtractDays(int days) { calendar.add(Calendar.DAY_OF_MONTH, -days); }

    public Calendar getCalendar() { return (Calendar) calendar.clone(); }
}
