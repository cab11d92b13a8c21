/*
 * Prefixes the time text of the parent format with a day, a short month name and a year, and
 * parses nothing.
 */
package app.geometry;

import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

public final class DateTimeFormat extends TimeFormat {

    public final Date parse(String text, ParsePosition pos) {
        return null;
    }

    public DateTimeFormat() {
    }

    public String[] shortMonths = new DateFormatSymbols().getShortMonths();

    /**
     * Fields 5, 2 and 1 are Calendar's DAY_OF_MONTH, MONTH and YEAR. The zero-based month indexes
     * the locale's short names, and the day is padded, so day 7 becomes "07". The parent's
     * per-second cache copies only text it appended itself, so this prefix is rebuilt on every
     * call.
     */
    public final StringBuffer format(Date date, StringBuffer result, FieldPosition pos) {
        calendar.setTime(date);

        int day;
        day = calendar.get(5);

        if (day < 10) {
            result.append('0');
        }

        result.append(day);
        result.append(' ');
        int month;
        month = calendar.get(2);
        
        result.append(shortMonths[month]);
        result.append(' ');
        
        int year;
        year = calendar.get(1);
        
        result.append(year);
        result.append(' ');
        
        return super.format(date, result, pos);
    }
}
