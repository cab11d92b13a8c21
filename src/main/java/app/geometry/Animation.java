package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Animation element: the output of an AnimationAlg. While the animation collection runs, every
 * step moves mover along track. mode tells how the two are related:
 * 0 point on a circle or conic, 1 point on a line, 2 line turning about a point, 3 point on an
 * arc, 4 point on a locus, 5 point on a circle given in a basis, 7 line joining a point and a
 * free point, 8 point on a parametrised locus.
 */
public class Animation extends ConstructionElement {
    public int mode = 0;
    public PGElement mover;
    public PGElement track;

    /**
     * Angle per step at speed 1, in radians.
     */
    private static final double ANGLE_STEP = 0.02;

    /**
     * Distance per step at speed 1 for points that follow a curve, in world units.
     */
    private static final double CURVE_STEP = 0.1;

    private boolean started = false;
    private double parameter;
    private double radius;
    private double directionX = 1.0;
    private double directionY = 0.0;
    private final Vec base = new Vec();
    private final Vec direction = new Vec();
    private final Vec target = new Vec();
    private final Vec before = new Vec();
    private final Vec after = new Vec();

    /**
     * Moves the mover one step further. speed scales the step; stepSize is the size of the
     * simulation step the collection takes.
     */
    public void advance(double speed, ConstructionKernel kernel, double stepSize) {
        if (mover == null || track == null || kernel.construction == null) {
            return;
        }
        if (!started) {
            start();
            started = true;
        }
        switch (mode) {
            case 1:
                moveOnLine(speed, kernel);
                break;
            case 2:
                turnLine(speed, kernel);
                break;
            case 7:
                turnJoinedPoint(speed, kernel);
                break;
            default:
                followCurve(speed, kernel);
                break;
        }
    }

    /**
     * Ends the animation. The next step starts afresh from the positions it then finds.
     */
    public void stop(ConstructionKernel kernel) {
        started = false;
    }

    /**
     * The construction changed (for example the mover was dragged), so the next step takes the
     * current positions as its new start.
     */
    public void refresh(ConstructionKernel kernel) {
        started = false;
    }

    private void start() {
        switch (mode) {
            case 1: {
                // The point runs through the whole projective line: cos(t)*base + sin(t)*direction,
                // where base is the start point and direction the line's point at infinity.
                affine(((Point2) mover).coords2, base);
                Vec line = ((Point2) track).coords2;
                direction.setValues(line.re2, -line.re1, 0.0);
                double length = Math.sqrt(direction.re1 * direction.re1 + direction.re2 * direction.re2);
                if (length > 0.0) {
                    direction.setValues(direction.re1 / length, direction.re2 / length, 0.0);
                }
                parameter = 0.0;
                break;
            }
            case 2: {
                // The line through the track point turns; its angle is the angle of its direction.
                Vec line = ((Point2) mover).coords2;
                parameter = Math.atan2(-line.re1, line.re2);
                break;
            }
            case 7: {
                // The other point of the join circles about the track point.
                PGElement other = otherJoinPoint();
                affine(((Point2) track).coords2, base);
                if (other != null) {
                    affine(((Point2) other).coords2, target);
                    radius = Math.sqrt((target.re1 - base.re1) * (target.re1 - base.re1)
                            + (target.re2 - base.re2) * (target.re2 - base.re2));
                    parameter = Math.atan2(target.re2 - base.re2, target.re1 - base.re1);
                }
                break;
            }
            default:
                directionX = 1.0;
                directionY = 0.0;
                break;
        }
    }

    private void moveOnLine(double speed, ConstructionKernel kernel) {
        parameter += ANGLE_STEP * speed;
        double c = Math.cos(parameter);
        double s = Math.sin(parameter);
        target.setValues(c * base.re1 + s * direction.re1, c * base.re2 + s * direction.re2, c);
        kernel.construction.moveElement(mover, target);
    }

    private void turnLine(double speed, ConstructionKernel kernel) {
        parameter += ANGLE_STEP * speed;
        affine(((Point2) track).coords2, base);
        target.setValues(base.re1 + Math.cos(parameter), base.re2 + Math.sin(parameter), 1.0);
        kernel.construction.moveElement(mover, target);
    }

    private void turnJoinedPoint(double speed, ConstructionKernel kernel) {
        PGElement other = otherJoinPoint();
        if (other == null) {
            return;
        }
        parameter += ANGLE_STEP * speed;
        affine(((Point2) track).coords2, base);
        target.setValues(base.re1 + radius * Math.cos(parameter), base.re2 + radius * Math.sin(parameter), 1.0);
        kernel.construction.moveElement(other, target);
    }

    /**
     * Steps the point along its direction of travel and lets its algorithm put it back onto the
     * track. The direction then follows the track; where the point cannot go on (the step was
     * normal to the track, or the end of an arc) it tries a quarter turn.
     */
    private void followCurve(double speed, ConstructionKernel kernel) {
        if (!(mover instanceof Point2)) {
            return;
        }
        double step = CURVE_STEP * speed;
        affine(((Point2) mover).coords2, before);
        target.setValues(before.re1 + directionX * step, before.re2 + directionY * step, 1.0);
        kernel.construction.moveElement(mover, target);
        affine(((Point2) mover).coords2, after);
        double dx = after.re1 - before.re1;
        double dy = after.re2 - before.re2;
        double moved = Math.sqrt(dx * dx + dy * dy);
        if (moved < Math.abs(step) * 0.1 || Double.isNaN(moved)) {
            // A quarter turn: the step was normal to the track (its tangent is then the next
            // try), or the point is at its end (two quarter turns send it back).
            double turned = directionX;
            directionX = -directionY;
            directionY = turned;
        } else {
            double sign = step < 0 ? -1.0 : 1.0;
            directionX = sign * dx / moved;
            directionY = sign * dy / moved;
        }
    }

    /**
     * The point of the mover's join that is not the track point, or null.
     */
    private PGElement otherJoinPoint() {
        if (mover.construction == null) {
            return null;
        }
        PGElement[] points = mover.construction.getElements();
        for (int i = 0; i < points.length; i++) {
            if (points[i] != track && points[i] instanceof Point2) {
                return points[i];
            }
        }
        return null;
    }

    /**
     * Writes the affine coordinates of v (third coordinate 1) into result.
     */
    private static void affine(Vec v, Vec result) {
        result.set(v);
        result.unitizeThird();
    }

    public DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createDefault(this);
    }
}
