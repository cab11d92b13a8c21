/*
 * Formats a date as a time of day with milliseconds, in the form HH:MM:SS,mmm, and parses nothing.
 * The nine-character prefix up to the comma is cached per whole second in static fields shared by
 * every instance. Repeated calls within the same second therefore only append the cache and the
 * milliseconds.
 */
package app.geometry;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

public class TimeFormat extends DateFormat {

    public Date parse(String text, ParsePosition pos) {
        return null;
    }

    // ------------------------------------
    //  Format
    // ------------------------------------

    private static long lastTimeMillis;

    public TimeFormat() {
        setCalendar(Calendar.getInstance());
    }

    private static char[] cache = new char[9];

    public StringBuffer format(Date date, StringBuffer result, FieldPosition pos) {
        long time = date.getTime();
        int millis = (int)(time % 1000);

        // the "HH:MM:SS," prefix is cached per second
        if (time-millis != lastTimeMillis) {
            calendar.setTime(date);

            // start marks where this call's text begins, so text already in the buffer, such as a
            // subclass's date prefix, stays out of the cache.
            int start = result.length();
            int hours;
            hours = calendar.get(Calendar.HOUR_OF_DAY);

            if (hours < 10) {
                result.append('0');
            }

            result.append(hours);
            result.append(':');
            int minutes;
            if ((minutes = calendar.get(Calendar.MINUTE)) < 10) {
                result.append('0');
            }
            result.append(minutes);
            result.append(':');
            int seconds;
            if ((seconds = calendar.get(Calendar.SECOND)) < 10) {
                result.append('0');
            }
            result.append(seconds);
            result.append(',');

            // Hours, minutes and seconds are each padded to two digits, so the copied prefix is
            // always exactly 9 characters and fills the cache.
            result.getChars(start, result.length(), cache, 0);

            lastTimeMillis = time - millis;
        } else {
            result.append(cache);
        }

        // Milliseconds are padded to three digits, so 7 becomes "007" and 45 becomes "045".
        if (millis < 100) result.append('0');
        if (millis <  10) result.append('0');
        result.append(millis);

        return result;
    }
}
