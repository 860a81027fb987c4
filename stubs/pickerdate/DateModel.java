// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: DateModel, a held Persian day, month (1-12) and year that screens extend to format it.
package pickerdate;

public class DateModel implements java.io.Serializable {
    private int day;
    private int month;
    private int year;

    public void setDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public void setFrom(CalendarDate date) {
        setDate(date.getDay(), date.getMonth(), date.getYear());
    }

    public int getDay() { return day; }

    public int getMonth() { return month; }

    public int getYear() { return year; }

    /** The day of the week, counted from Saturday (0) as the Persian week is. */
    public int getDayOfWeek() {
        int sundayFirst = new CalendarDate(year, month, day).getCalendar().get(java.util.Calendar.DAY_OF_WEEK);
        return sundayFirst % 7;
    }

    public int day() { return day; }

    public int month() { return month; }

    public int year() { return year; }
}
