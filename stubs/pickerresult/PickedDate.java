// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: PickedDate, the date a picker dialog answers with (Persian year, month 1-12, day, and
// the same instant as a Date / time).
package pickerresult;

import java.util.Date;

import calendar.PersianCalendar;

public class PickedDate {
    private final int year;
    private final int month;
    private final int day;

    public PickedDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    /** The Persian month number (1-12). */
    public int getPersianMonth() { return month; }

    public long getTime() { return PersianCalendar.toCalendar(year, month, day).getTimeInMillis(); }

    public Date toDate() { return new Date(getTime()); }
}
