/*
 * Parses a number token into a Complex with zero imaginary part and returns that Complex from
 * evaluate. The decimal separator is a field, '.' by default.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class NumberInput extends NullaryFunction {

    public NumberInput() {
        this.decimalSeparator = '.';
    }

    public final void parseNumber(String token) {
        // A fresh Complex is made on each parse, so a value already returned by evaluate is not
        // changed by a later parse.
        this.value = newComplex();
        int idx;
        if ((idx = token.indexOf(this.decimalSeparator)) != -1) {
            String intPart = token.substring(0, idx);
            String fracPart = token.substring(idx + 1);
            // An empty integer or fraction side counts as 0, so ".5" gives 0.5 and "3." gives 3.0.
            Long l1 = intPart.length() > 0 ? new Long(intPart) : new Long(0L);
            Long l2 = fracPart.length() > 0 ? new Long(fracPart) : new Long(0L);
            // The fraction digits are scaled by ten to their count, e.g. "3.25": 3 + 25 / 100 =
            // 3.25, and "1.05": 1 + 5 / 100 = 1.05 because the leading zero still counts toward
            // the length.
            this.value.re = ((double) l1.longValue()) + (((double) l2.longValue()) / Math.pow(10.0d, (double) fracPart.length()));
            this.value.im = 0.0d;
            return;
        }
        // Any token Long cannot parse, including one with letters or too many digits, throws
        // NumberFormatException.
        Long val = new Long(token);
        this.value.re = (double) val.longValue();
        this.value.im = 0.0d;
    }

    public final Value evaluate() {
        return this.value;
    }

    public final String toString() {
        return this.value.toString();
    }

    public char decimalSeparator;
    public Complex value;
}
