// Stand-in for the Persian (Solar Hijri) date picker library the app uses, not served by any
// registry: ExpireDate, the year/month answer of DatePickerHelper's picker, with its timestamp.
package datemodel;

import pickerresult.PickedDate;

public class ExpireDate extends PickedDate {
    public ExpireDate(int year, int month, int day) {
        super(year, month, day);
    }

    public long getTimestamp() { return getTime(); }
}
