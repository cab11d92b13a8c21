package app.geometry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.math.Vec;

import org.junit.jupiter.api.Test;

/**
 * A segment is drawn through infinity ("flipped") when its inner point lies outside the range of
 * its end points; homogeneous coordinates may carry any sign.
 */
class SegmentElementTest {
    static SegmentElement segment(Vec start, Vec end, Vec inner) {
        SegmentElement s = new SegmentElement();
        s.startVec = start;
        s.endVec = end;
        s.midpoint.set(inner);
        return s;
    }

    @Test
    void anInnerPointBetweenTheEndsIsNotFlippedWhateverTheSignOfItsCoordinates() {
        Vec a = new Vec(-4.5, 0.0, 1.0);
        Vec c = new Vec(0.0, 3.0, 1.0);
        assertFalse(segment(a, c, new Vec(-2.25, 1.5, 1.0)).isAnimating());
        assertFalse(segment(a, c, new Vec(4.0, -2.6666666666666665, -1.777777777777778)).isAnimating());
        assertFalse(segment(new Vec(-0.9761870601839528, 0.0, 0.21693045781865616), c, new Vec(-2.25, 1.5, 1.0)).isAnimating());
    }

    @Test
    void anInnerPointOutsideTheEndsIsFlipped() {
        assertTrue(segment(new Vec(-4.5, 0.0, 1.0), new Vec(0.0, 3.0, 1.0), new Vec(2.0, 5.0, 1.0)).isAnimating());
    }
}
