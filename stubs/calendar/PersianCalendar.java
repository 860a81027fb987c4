// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: PersianCalendar, one instant (now by default) read as a Persian year, month (1-12) and
// day. The conversion is the arithmetic Jalali <-> Gregorian one (33-year leap cycle).
package calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersianCalendar {
    private long timestamp;
    private int persianYear;
    private int persianMonth;
    private int persianDay;

    public PersianCalendar() {
        this(System.currentTimeMillis());
    }

    public PersianCalendar(long timestamp) {
        setTimestamp(timestamp);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        int[] j = gregorianToJalali(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        persianYear = j[0];
        persianMonth = j[1];
        persianDay = j[2];
    }

    public long getTimestamp() { return timestamp; }

    public int getPersianYear() { return persianYear; }

    public int getPersianMonth() { return persianMonth; }

    public int getPersianDay() { return persianDay; }

    public int getYear() { return persianYear; }

    public int getMonth() { return persianMonth; }

    public int getDay() { return persianDay; }

    /** Sets a Persian date (month 1-12), keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        int[] g = jalaliToGregorian(year, month, day);
        c.set(g[0], g[1] - 1, g[2]);
        setTimestamp(c.getTimeInMillis());
    }

    // Days from 1 Farvardin of year 1 (Jalali) use the 2820/33-year arithmetic rule below.
    public static int[] gregorianToJalali(int gy, int gm, int gd) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }

    public static int[] jalaliToGregorian(int jy, int jm, int jd) {
        long jy1 = jy + 1595;
        long days = -355668L + 365L * jy1 + (jy1 / 33) * 8 + ((jy1 % 33) + 3) / 4 + jd
                + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] sal = {0, 31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        for (gm = 0; gm < 13 && gd > sal[gm]; gm++) gd -= sal[gm];
        return new int[]{(int) gy, gm, (int) gd};
    }

    /** Days in a Persian month: 31 for months 1-6, 30 for 7-11, 29 or 30 (leap) for 12. */
    public static int daysInMonth(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        int[] next = jalaliToGregorian(year + 1, 1, 1);
        int[] esfand = jalaliToGregorian(year, 12, 1);
        GregorianCalendar a = new GregorianCalendar(esfand[0], esfand[1] - 1, esfand[2]);
        GregorianCalendar b = new GregorianCalendar(next[0], next[1] - 1, next[2]);
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / 86400000.0);
    }

    /** Gregorian calendar (local time, midnight) of a Persian date. */
    public static Calendar toCalendar(int year, int month, int day) {
        int[] g = jalaliToGregorian(year, month, day);
        return new GregorianCalendar(g[0], g[1] - 1, g[2]);
    }
}
