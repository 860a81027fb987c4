// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: DateState, the picker's kept date (now by default) as a time and Persian year/month/day.
package calendar;

public class DateState {
    private final PersianCalendar calendar = new PersianCalendar();

    public long getTime() { return calendar.getTimestamp(); }

    public void setTime(long time) { calendar.setTimestamp(time); }

    public int getYear() { return calendar.getPersianYear(); }

    public int getMonth() { return calendar.getPersianMonth(); }

    public int getDay() { return calendar.getPersianDay(); }
}
