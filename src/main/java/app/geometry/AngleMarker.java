/*
 * Draws a filled wedge marking the angle between two lines, with an optional arrowhead.
 * computeAngle must run first. It maps a point built from both lines to screen position point1 and
 * leaves two 30-pixel direction offsets in the fields. paint then turns those offsets into a start
 * angle and a sweep around point1. The instance holds this state between the two calls, so each
 * marker needs its own object.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Point;

public final class AngleMarker implements Drawable {

    private Point point1 = new Point();

    private Vec direction = new Vec();

    private double dirX1, dirY1;

    private double dirX2, dirY2;

    private double deno;

    public final int computeAngle(ViewPort context, LineElement line1, LineElement line2,
            Vec a, Vec b) {
        // The cross product of the two coords2 vectors is mapped to screen space in point1, which
        // is the centre of every shape paint draws.
        direction.cross(line1.coords2, line2.coords2);
        context.coordinates.toScreen(direction, point1);

        // (-re2, re1) is perpendicular to (re1, re2), the first two coords2 components. Each pair
        // is then scaled to unit length, so a pair whose two components are both zero yields NaN.
        dirX1 = -line1.coords2.re2;
        dirY1 = line1.coords2.re1;
        dirX2 = -line2.coords2.re2;
        dirY2 = line2.coords2.re1;

        deno = Math.sqrt(dirX1 * dirX1 + dirY1 * dirY1);
        dirX1 /= deno;
        dirY1 /= deno;

        deno = Math.sqrt(dirX2 * dirX2 + dirY2 * dirY2);
        dirX2 /= deno;
        dirY2 /= deno;

        // x2p and l2s take each line's first two components against the other line's unit
        // direction. l1s and l2q take each line's three components against the opposite reference
        // vector. x1p is the 2D cross product of the two unit directions.
        double x2p = line1.coords2.re1 * dirX2 + line1.coords2.re2 * dirY2;
        double l1s = line1.coords2.re1 * b.re1 + line1.coords2.re2 * b.re2 + line1.coords2.re3
                * b.re3;
        double l2s = line2.coords2.re1 * dirX1 + line2.coords2.re2 * dirY1;
        double l2q = line2.coords2.re1 * a.re1 + line2.coords2.re2 * a.re2 + line2.coords2.re3
                * a.re3;
        double x1p = dirX1 * dirY2 - dirX2 * dirY1;
        // Each direction is flipped when its sign test is not positive, then scaled to 30 pixels.
        // The X and Y halves share one test, so a pair is never split. A NaN product compares
        // false and takes the flipped branch.
        dirX1 = (l2s * l2q > 0) ? dirX1 * 30 : -dirX1 * 30;
        dirX2 = (x2p * l1s > 0) ? dirX2 * 30 : -dirX2 * 30;
        dirY1 = (l2s * l2q > 0) ? dirY1 * 30 : -dirY1 * 30;
        dirY2 = (x2p * l1s > 0) ? dirY2 * 30 : -dirY2 * 30;

        // Returns 1 only when all five quantities multiply to a positive value; a zero or NaN
        // product gives -1.
        if (x2p * l1s * l2s * l2q * x1p > 0) {
            return 1;
        }
        return -1;
    }

    public boolean showLabel = false;

    /**
     * Shared by every instance and overwritten on each labelled paint.
     */
    public static final int[] polyX = new int[4];

    public static final int[] polyY = new int[4];

    public final void paint(Graphics g, ViewPort context) {
        // Reads the offsets left by computeAngle. Because atan2 is given x first, the angle is
        // measured from the y axis, then shifted by 90 degrees.
        double arg1 = Math.atan2(dirX1, dirY1) * 180 / Math.PI - 90;
        double arg2 = Math.atan2(dirX2, dirY2) * 180 / Math.PI - 90;
        double arg3 = arg2 - arg1;
        // The sweep is wrapped into [-180, 180] so the wedge takes the short way round: arg1 170
        // and arg2 -170 give -340, which becomes 20.
        if (arg3 > 180) {
            arg3 -= 360;
        }
        if (arg3 < -180) {
            arg3 += 360;
        }

        g.setColor(context.style.labelColor);
        // A 66-pixel sector in labelColor sits behind a 60-pixel sector in shade(0.3), leaving a
        // 3-pixel rim. Both angles are truncated to whole degrees.
        g.fillArc(point1.x - 33, point1.y - 33, 66, 66, (int) arg1,
                (int) arg3);

        g.setColor(context.style.shade(0.3));
        g.fillArc(point1.x - 30, point1.y - 30, 60, 60, (int) arg1,
                (int) arg3);

        if (showLabel) {
            // The arrow tip sits 32 pixels out along the second direction. Its base is offset by
            // 0.3 radians, with the sign chosen by the sweep, and spans radii 27 to 37. The fourth
            // vertex repeats the first, so a triangle is filled.
            double targetAngle = Math.atan2(dirX2, dirY2);
            double center = targetAngle + (arg3 > 0 ? -0.3 : 0.3);

            polyX[0] = (int) (point1.x + Math.sin(targetAngle) * 32);
            polyY[0] = (int) (point1.y + Math.cos(targetAngle) * 32);
            polyX[1] = (int) (point1.x + Math.sin(center) * 27);
            polyY[1] = (int) (point1.y + Math.cos(center) * 27);
            polyX[2] = (int) (point1.x + Math.sin(center) * 37);
            polyY[2] = (int) (point1.y + Math.cos(center) * 37);
            polyX[3] = (int) (point1.x + Math.sin(targetAngle) * 32);
            polyY[3] = (int) (point1.y + Math.cos(targetAngle) * 32);

            g.setColor(context.style.labelColor);
            g.fillPolygon(polyX, polyY, 4);
        }
    }

    public final void paintBackground(Graphics g, ViewPort context) {
    }
}
