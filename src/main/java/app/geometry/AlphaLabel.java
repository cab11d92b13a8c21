/*
 * Construction element whose type letter is the Greek alpha and whose text is its value formatted
 * as an angle by a GeometryFormatter.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class AlphaLabel extends ConicElement2 {

    public AlphaLabel() {
        new Complex();
    }

    public final String getTypeLetter() {
        return "\u03b1";
    }

    public final String format(GeometryFormatter gf) {
        // 30 is only the starting capacity; the buffer grows if appendAngle writes more.
        StringBuffer sb = new StringBuffer(30);
        gf.appendAngle(sb, this.value);
        return sb.toString();
    }

    public final DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createView(this);
    }
}
