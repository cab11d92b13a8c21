/*
 * Each evaluation fills a list from newList with the four Complex fields and writes the current
 * local hour (0–23), minute, second and millisecond into their real parts. All four are read from
 * one Calendar snapshot, so they agree with each other.
 */
package app.geometry;

import de.telnetec.math.Complex;

import java.util.Calendar;

public final class TimeClockNode extends NullaryFunction {
	public Complex hours = new Complex();

	public Complex minutes = new Complex();

	public Complex seconds = new Complex();

	public Complex millis  = new Complex();

	public final Value evaluate() {
		GeoList values; (values = this.newList()).add(this.hours);
		values.add(this.minutes);
		values.add(this.seconds);
		values.add(this.millis);
		Calendar calendar = Calendar.getInstance();
		this.hours.re   = calendar.get(Calendar.HOUR_OF_DAY);
		this.minutes.re = calendar.get(Calendar.MINUTE);
		this.seconds.re = calendar.get(Calendar.SECOND);
		this.millis.re  = calendar.get(Calendar.MILLISECOND);
		return values;
	}
}
