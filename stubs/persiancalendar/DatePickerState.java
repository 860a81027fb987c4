// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: DatePickerState, the picker's kept date (today by default) with its Persian year,
// month (1-12) and day.
package persiancalendar;

import java.util.Date;

import calendar.PersianCalendar;

public class DatePickerState {
    private final PersianCalendar calendar = new PersianCalendar();

    public void setDate(Date date) { calendar.setTimestamp(date.getTime()); }

    public int year() { return calendar.getPersianYear(); }

    public int month() { return calendar.getPersianMonth(); }

    public int day() { return calendar.getPersianDay(); }
}
