/*
 * Evaluates to a fresh list of three Complex values: year, week of year and day of month, in that
 * order. Each is read from the current default Calendar and written into the number's real part.
 */
package app.geometry;

import de.telnetec.math.Complex;

import java.util.Calendar;

public final class DateFormula extends NullaryFunction {
    public Complex dayOfMonth;
    public Complex weekOfYear;
    public Complex year;
    
    public DateFormula() {
        this.dayOfMonth = new Complex();
        this.weekOfYear = new Complex();
        this.year = new Complex();
    }
    
    public final Value evaluate() {
        final GeoList newList;
        (newList = this.newList()).add(this.year);
        newList.add(this.weekOfYear);
        newList.add(this.dayOfMonth);
        final Calendar instance = Calendar.getInstance();
        // Calendar fields 1, 3 and 5 are YEAR, WEEK_OF_YEAR and DAY_OF_MONTH. The same three
        // Complex fields are reused on every call and are filled only after they are added to the
        // list.
        this.year.re = instance.get(1);
        this.weekOfYear.re = instance.get(3);
        this.dayOfMonth.re = instance.get(5);
        return newList;
    }
}
