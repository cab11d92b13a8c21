package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

/**
 * Great circle of a line on the sphere, or the shorter arc of a segment. The port draws each
 * point of the back half at its antipode on the front.
 */
public final class SphericalArrowLine extends CurvedArrowLine {
    public SphericalArrowLine(PGElement element, SphericalPort port) {
        super(element, port);
    }

    /**
     * Ends are made unit vectors; the second end is flipped to its antipode if that lies nearer
     * the first, so the chord between them projects onto the shorter arc.
     */
    public final void prepareEnd(Vec end, Vec reference, Vec out) {
        double x = end.re1, y = end.re2, z = end.re3;
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len > 0.0) {
            x /= len;
            y /= len;
            z /= len;
        }
        if (reference != null && x * reference.re1 + y * reference.re2 + z * reference.re3 < 0.0) {
            x = -x;
            y = -y;
            z = -z;
        }
        out.setValues(x, y, z);
    }
}
