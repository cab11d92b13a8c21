package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The <code>AngleArcShape</code> implements the graphical representation of
 * an angle. It reads the three defining points from its element and updates
 * its own screen space coordinates.
 */
public final class AngleArcShape extends DrawableElement {

    /** The angles of both legs in radians. */
    public double startAngle, endAngle;

    /** The defining points in screen coordinates. */
    public Point4 centerPoint = new Point4();
    public Point4 startPoint = new Point4();
    public Point4 endPoint = new Point4();

    /** Start and sweep of the drawn arc in degrees. */
    public double startDegrees, sweepDegrees;

    /** The fixed angle of the element, if it has one. */
    public double angleRadians;

    /**
     * The outer radius of the drawn arc.
     */
    public int outerRadius;

    /**
     * The radius of the inner arc.
     */
    public int handleRadius;

    /**
     * Whether the sweep exceeded a full turn.
     */
    public boolean overFullTurn = false;

    public AngleArcShape(PGElement arc, ViewPort view) {
        super(arc, view);
    }

    public final Renderer getRenderContext() {
        return view.tertiaryAxis;
    }

    public final void paint(Graphics offGraphics) {
        StyleAttributes style = getStyle();

        Color primary = resolveColor();
        Color secondary = getHighlightColor();

        // Nothing is drawn unless the element is selected or being dragged.
        if (element.changed || isShowing()) {
            // For example, width 5 and height 10 give a handle radius of 20 and an outer radius of
            // 30.
            handleRadius = style.width + 15;
            outerRadius = handleRadius + style.height;

            // box for arc
            int hd = 2 * outerRadius;
            // fillArc takes a bounding box, so each size is a diameter.
            int hd1 = 2 * handleRadius;

            // Past a full turn, a whole disk is painted under the remaining sweep so the extra
            // turns stay visible.
            if (overFullTurn) {
                if (element.changed) {
                    // this arc must be drawn complete
                    offGraphics.setColor(secondary);
                    // The selection rim is 2 pixels wider on every side than the arc.
                    offGraphics.fillArc((int)centerPoint.x - outerRadius - 2, (int)centerPoint.y - outerRadius - 2, hd + 4, hd
                            + 4, (int)startDegrees, 360);
                }

                offGraphics.setColor(primary);
                offGraphics.fillArc((int)centerPoint.x - outerRadius, (int)centerPoint.y - outerRadius, hd, hd, (int)startDegrees,
                        360);

                offGraphics.setColor(view.style.background);
                offGraphics.setColor(view.style.tint(0.1));

                offGraphics.fillArc((int)centerPoint.x - handleRadius, (int)centerPoint.y - handleRadius, hd1, hd1,
                        (int)startDegrees, 360);
            }

            if (element.changed) {
                offGraphics.setColor(secondary);
                offGraphics.fillArc((int)centerPoint.x - outerRadius - 2, (int)centerPoint.y - outerRadius - 2, hd + 4, hd + 4,
                        (int)startDegrees, (int)sweepDegrees);
            }

            offGraphics.setColor(primary);
            offGraphics.fillArc((int)centerPoint.x - outerRadius, (int)centerPoint.y - outerRadius, hd, hd, (int)startDegrees,
                    (int)sweepDegrees);

            offGraphics.setColor(view.style.tint(0.2));

            offGraphics.fillArc((int)centerPoint.x - handleRadius, (int)centerPoint.y - handleRadius, hd1, hd1,
                    (int)startDegrees, (int)sweepDegrees);
        }
    }

    public final void updateState() {
    	visible = element.visible && (element.movable || ((ViewPort)view).enabled);

        // Throws ClassCastException unless the element is a ConnectedElement.
        ConnectedElement arc = (ConnectedElement)element;
        view.coordinates.project(arc.vertex, centerPoint);
        view.coordinates.project(arc.start, startPoint);
        view.coordinates.project(arc.end, endPoint);

        // some polar coords for the drawing routine
        startAngle = Math.atan2(centerPoint.x - startPoint.x, centerPoint.y - startPoint.y) - Math.PI;
        endAngle = Math.atan2(centerPoint.x - endPoint.x, centerPoint.y - endPoint.y) - Math.PI;

        if (arc.value == null) {
            startDegrees = startAngle * 180.0 / Math.PI - 90;
            sweepDegrees = -startDegrees + endAngle * 180.0 / Math.PI - 90;
            // For a free angle, start lies in (-450, -90] and the sweep ends in [0, 360). Only a
            // fixed angle can set overFullTurn.
            if (sweepDegrees < 0) {
                sweepDegrees += 360.0;
            }
        } else {
            angleRadians = arc.value.re;

            startDegrees = startAngle * 180.0 / Math.PI - 90;
            // The sign is kept, so a negative fixed angle sweeps clockwise in fillArc.
            sweepDegrees = angleRadians * 180.0 / Math.PI;
        }

        // Decided before the reduction below, which would hide the extra turns.
        overFullTurn = sweepDegrees > 360 || sweepDegrees < -360;

        // Reduces into [-360, 360]: 750 gives 30, and exactly 360 stays 360.
        while (sweepDegrees > 360 || sweepDegrees < -360) {
            if (sweepDegrees > 360) {
                sweepDegrees -= 360;
            }
            if (sweepDegrees < -360) {
                sweepDegrees += 360;
            }
        }
    }

    /**
     * Check if a given point is on the current arc.
     * @param runX the horizontal pos to test
     * @param runY the vertical pos to test
     * @return <code>true</code> if this point is within the arc's sector,
     *         <code>false</code> otherwise
     */
    public final boolean hitTest(int runX, int runY) {
        int x = (int)(runX - centerPoint.x);
        int y = (int)(runY - centerPoint.y);

        // The hit area reaches 4 pixels past the arc. outerRadius is set only in draw while
        // selected or dragged, and is 0 before that.
        if ((x * x + y * y) < (outerRadius + 4) * (outerRadius + 4) && element.appearance.level > ((ViewPort)view).revisionMark) {
            if (visible) {
                double degree = Math.atan2(x, y) * 180.0 / Math.PI - 90;
                // A negative product means degree lies strictly between start and end. The ±360
                // shifts catch angles one turn apart.
                if (!((startDegrees - degree) * (startDegrees + sweepDegrees - degree) < 0)
                        && !((startDegrees - degree - 360) * (startDegrees + sweepDegrees - degree - 360) < 0)
                        && !((startDegrees - degree + 360) * (startDegrees + sweepDegrees - degree + 360) < 0)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

}
