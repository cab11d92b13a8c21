/*
 * Builds a projective map from up to four source points to as many target points and exposes it,
 * with a derived companion matrix, as the A and B shapes of one CurveElement. The number of point
 * pairs is held in type. isDefinable sets it from the selection size, fromDefinition gathers that
 * many points, and setElements recomputes it from the array length and binds sources at even and
 * targets at odd indices. getOutputElements binds sMatrix and sInverse to the output before reset
 * fills them. reset completes missing points from the context, builds one frame per side with
 * computeProjection and composes the two.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CurveElement;
import app.geometry.ElementStore;
import app.geometry.FontCache;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.Positioned;
import app.geometry.PreviewPainter;
import app.geometry.ShapeBase;
import app.geometry.ViewPort;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrProjection extends AlgorithmBase implements Definable, PreviewPainter {

    /**
     * After setElements these hold the input points' coords2 vectors by reference; slots without
     * an input keep fresh vectors that reset or computeProjection fill in.
     */
    public Vec target1;
    public Vec target2;
    public Vec target3;
    public Vec target4;
    public Vec source1;
    public Vec source2;
    public Vec source3;
    public Vec source4;
    /**
     * Set only for a single pair outside a Positioned context, where the third selected point
     * supplies it.
     */
    public Vec axis;

    /**
     * Scratch values shared by reset and computeProjection; they are overwritten during a call
     * rather than allocated anew.
     */
    private Complex cbuf = new Complex();

    private Vec av1 = new Vec();
    private Vec av2 = new Vec();
    private Vec av3 = new Vec();
    private Vec av4 = new Vec();
    private Vec av5 = new Vec();
    private Vec av6 = new Vec();
    private Vec av7 = new Vec();
    private Vec av8 = new Vec();
    private Vec av9 = new Vec();
    private Vec av10 = new Vec();
    private Vec vt = new Vec();

    private BiQuaternion QBuf0 = new BiQuaternion();

    /**
     * Number of source/target pairs, 1 to 4; paint, fromDefinition and the point completion in
     * reset and computeProjection all branch on it.
     */
    public int type;
    /**
     * True when the context is Positioned, in which case computeProjection takes the third and
     * fourth points from the context's start and end for one or two pairs.
     */
    public boolean isExtended;

    /**
     * Bound to the output's shapes by getOutputElements, so they are null until then; reset writes
     * into them in place.
     */
    public BiQuaternion sMatrix;
    public BiQuaternion sInverse;

    /**
     * Turns four points into a frame quaternion written into target. The frame from p1, p2 and p3
     * is merged into target, p4 mapped through that partial result gives a second quaternion that
     * is merged too, and target is finally inverted. p3 and p4 may be overwritten first, so
     * callers must pass vectors that may change.
     */
    public final void computeProjection(Vec p1, Vec p2, Vec p3, Vec p4, BiQuaternion target) {
        if (isExtended && (type == 2 || type == 1)) {
            p3.assign(((Positioned) context).getStart());
            p4.assign(((Positioned) context).getEnd());
        }
        if (type == 3) {
            // Works on normalized copies, so p1 to p3 themselves stay unchanged.
            av2.assign(p1).normalize();
            av3.assign(p2).normalize();
            av4.assign(p3).normalize();
            // Two chains: p1 x p2 crossed with the context's control, then with p3; and p1 x p3
            // crossed with the control, then with p2. Their cross product replaces p4, so for
            // three pairs the incoming p4 is ignored.
            av8.cross(av2, av3).cross(((Positioned) context).getControl()).cross(av4);
            vt.cross(av2, av4).cross(((Positioned) context).getControl()).cross(av3);
            p4.assign(av8).cross(vt);
        }

        QBuf0.assignFromVectors(p1, p2, p3);
        target.multiplyDual(QBuf0);
        av1.assign(p4).multiply(target);
        QBuf0.assignFromVec(av1);
        QBuf0.multiplyDual(QBuf0);
        target.multiply(QBuf0);

        // The inverse is what reset composes; the caller's buffer holds it on return.
        target.invert();

    }

    /**
     * Frames of the source and target sides, rebuilt on every reset.
     */
    public BiQuaternion sourceTransform = new BiQuaternion();
    public BiQuaternion targetTransform = new BiQuaternion();

    public void reset() {
        // For one pair, the missing second points come from the context, and outside a Positioned
        // context the third and fourth points do as well.
        if (type == 1) {
            source2.assign(target1);
            // source2 starts as a copy of target1; the context's updateMatrix fills QBuf0 from the
            // two points, which then maps source1 x source2 back to two candidates for target2.
            context.updateMatrix(source2, source1, QBuf0);
            av2.cross(source1, source2);
            QBuf0.applyInverseTo(av2, av3, av4);
            // keep the candidate farther away from source1
            if (source1.distanceTo(av3) < source1.distanceTo(av4)) {
                // With distance 0.2 to av3 and 0.7 to av4 this branch takes av4; equal distances
                // fall to the else branch and keep av3.
                target2.assign(av4);
            } else
                target2.assign(av3);
            if (!isExtended) {
                // source1 and target1 are each taken through the context's sandwichProduct with
                // av2, and the geometry's projection maps each result back to a pair of points.
                context.sandwichProduct(av2, source1, av5);
                context.sandwichProduct(av2, target1, av6);

                ((GeometryBase) context).projection.applyInverseTo(av5, av7, av9);
                ((GeometryBase) context).projection.applyInverseTo(av6, av8, av10);

                av2.cross(av5, av6);
                // All four candidates are cleaned before the pairing test.
                av7.clean();
                av9.clean();
                av8.clean();
                av10.clean();

                // When the triple of axis, av7 and av10 is approximately zero, av7 pairs with av8
                // and av9 with av10; otherwise the pairs cross, av7 with av10 and av9 with av8, so
                // each source point gets one target point.
                cbuf.setFromVecTriple(axis, av7, av10);
                if (cbuf.isApproxZero()) {
                    source3.assign(av7);
                    target3.assign(av8);
                    source4.assign(av9);
                    target4.assign(av10);
                } else {
                    source3.assign(av7);
                    target3.assign(av10);
                    source4.assign(av9);
                    target4.assign(av8);
                }

                // The two points from source1 x target1 become the shared first two points of both
                // frames, so only the third and fourth points differ between the sides.
                av2.cross(source1, target1);
                ((GeometryBase) context).projection.applyInverseTo(av2, av9, av10);
                computeProjection(av9, av10, source3, source4, sourceTransform);
                computeProjection(av9, av10, target3, target4, targetTransform);
                // The target frame goes through multiplyDual and transposeBlocks; sMatrix is then
                // the inverse of (inverse source frame times target frame), and sInverse is
                // derived from sMatrix, so it must be computed after it.
                targetTransform.multiplyDual(targetTransform).transposeBlocks();
                sMatrix.assign(sourceTransform);
                sMatrix.invert();
                sMatrix.multiply(targetTransform).invert();
                sInverse.multiplyDual(sMatrix).invert();
                // Returns early; otherwise the general path below would rebuild both frames with
                // source1/source2 and target1/target2 as their first two points.
                return;
            }
        }

        // Reached for two to four pairs, and for one pair in a Positioned context; each side's
        // four points give its frame.
        computeProjection(source1, source2, source3, source4, sourceTransform);
        computeProjection(target1, target2, target3, target4, targetTransform);
        targetTransform.multiplyDual(targetTransform).transposeBlocks();
        sMatrix.assign(sourceTransform);
        sMatrix.invert();
        sMatrix.multiply(targetTransform).invert();
        sInverse.multiplyDual(sMatrix).invert();
    }

    public void setElements(PGElement el[]) {
        super.setElements(el);
        // Inputs alternate source and target; integer division makes three inputs count as one
        // pair, with the third as the axis.
        type = el.length / 2;
        isExtended = (context instanceof Positioned);

        // Every slot gets a fresh vector, so slots without an input still have storage that reset
        // can write into.
        source1 = new Vec();
        source2 = new Vec();
        source3 = new Vec();
        source4 = new Vec();
        target1 = new Vec();
        target2 = new Vec();
        target3 = new Vec();
        target4 = new Vec();

        try {
            if (type > 0) {
                // The point's coords2 vector itself is stored, not copied.
                source1 = ((FreePointElement) inputs[0]).coords2;
            }
            if (type > 1) {
                source2 = ((FreePointElement) inputs[2]).coords2;
            }
            if (type > 2) {
                source3 = ((FreePointElement) inputs[4]).coords2;
            }
            if (type > 3) {
                source4 = ((FreePointElement) inputs[6]).coords2;
            }
            if (type > 0) {
                target1 = ((FreePointElement) inputs[1]).coords2;
            }
            if (type > 1) {
                target2 = ((FreePointElement) inputs[3]).coords2;
            }
            if (type > 2) {
                target3 = ((FreePointElement) inputs[5]).coords2;
            }
            if (type > 3) {
                target4 = ((FreePointElement) inputs[7]).coords2;
            }
            if (type == 1 && !isExtended) {
                axis = ((FreePointElement) inputs[2]).coords2;
            }
        } catch (Exception e) {
            // A failing cast is printed, and the remaining slots keep their fresh vectors.
            e.printStackTrace();
        }

    }

    public PGElement[] getOutputElements() {
        outputs = new PGElement[1];
        outputs[0] = new CurveElement();
        // The output's A and B shapes become sMatrix and sInverse, so reset must run after this
        // call.
        sMatrix = ((ShapeBase) outputs[0]).getShapeA();
        sInverse = ((ShapeBase) outputs[0]).getShapeB();
        // Flags depend on the context and the pair count: flagR for a selectable Positioned
        // context with one or two pairs, flagS for a Hyperbolic and flagT for an Elliptic context
        // with one pair. TrCompose passes these on only when both its inputs have them, and it
        // accepts flagR inputs for its extended mode.
        outputs[0].construction = this;
        ((ShapeBase) outputs[0]).flagR = (context instanceof Positioned && ((Positioned) context).isSelectable() && (type == 1 || type == 2));
        ((ShapeBase) outputs[0]).flagS = (context instanceof Hyperbolic && (type == 1));
        ((ShapeBase) outputs[0]).flagT = (context instanceof Elliptic && (type == 1));

        return outputs;
    }

    public void fromDefinition(ElementStore selection) {
        // Relies on type from an earlier isDefinable call; any other value builds nothing.
        switch (type)
        {
        case 1:
            // One pair takes two points in a Positioned context and three elsewhere, the third
            // becoming the axis.
            if (context instanceof Positioned) {
                PGElement[] elements = new PGElement[2];
                elements[0] = selection.getPoint(0);
                elements[1] = selection.getPoint(1);
                setElements(elements);
            } else {
                PGElement[] elements = new PGElement[3];
                elements[0] = selection.getPoint(0);
                elements[1] = selection.getPoint(1);
                elements[2] = selection.getPoint(2);
                setElements(elements);
            }
            break;
        case 2:
            {
                PGElement[] elements = new PGElement[4];
                elements[0] = selection.getPoint(0);
                elements[1] = selection.getPoint(1);
                elements[2] = selection.getPoint(2);
                elements[3] = selection.getPoint(3);
                setElements(elements);
            }
            break;
        case 3:
            {
                PGElement[] elements = new PGElement[6];
                elements[0] = selection.getPoint(0);
                elements[1] = selection.getPoint(1);
                elements[2] = selection.getPoint(2);
                elements[3] = selection.getPoint(3);
                elements[4] = selection.getPoint(4);
                elements[5] = selection.getPoint(5);
                setElements(elements);
            }
            break;
        case 4:
            {
                PGElement[] elements = new PGElement[8];
                elements[0] = selection.getPoint(0);
                elements[1] = selection.getPoint(1);
                elements[2] = selection.getPoint(2);
                elements[3] = selection.getPoint(3);
                elements[4] = selection.getPoint(4);
                elements[5] = selection.getPoint(5);
                elements[6] = selection.getPoint(6);
                elements[7] = selection.getPoint(7);
                setElements(elements);
            }
            break;
        }
    }

    public boolean isDefinable(ElementStore selection) {
        // Two points are accepted only in a Positioned context and three only outside one, both
        // meaning one pair. Four, six and eight points give 2, 3 and 4 pairs in any context. Any
        // other count returns false and leaves type as it was.
        if (selection.countPoints() == 2) {
            if (context instanceof Positioned) {
                type = 1;
                return true;
            }
        } else if (selection.countPoints() == 3) {
            if (!(context instanceof Positioned)) {
                type = 1;
                return true;
            }
        } else if (selection.countPoints() == 4) {
            type = 2;
            return true;
        } else if (selection.countPoints() == 6) {
            type = 3;
            return true;
        } else if (selection.countPoints() == 8) {
            type = 4;
            return true;
        }
        return false;
    }

    public final int getDefinitionCount(ElementStore selection) {
        // Asks for one more point while fewer than two are selected, so 1 with none selected; from
        // two points on it returns 0.
        if (selection.countPoints() < 2) {
            return selection.countPoints() + 1;
        }
        return 0;
    }

    /**
     * Draws a shaft three pixels thick from x+17 to x+33 on rows y+9 to y+11, plus six lines from
     * x+27 meeting at the tip (x+33, y+10) as the arrowhead.
     */
    public final void drawArrows(Graphics g, int x, int y, ViewPort vp) {
        g.setColor(vp.style.withAlpha(0.8));
        g.drawLine(x + 17, y + 10, x + 33, y + 10);
        g.drawLine(x + 17, y + 11, x + 32, y + 11);
        g.drawLine(x + 17, y + 9, x + 32, y + 9);
        g.drawLine(x + 17 + 10, y + 6, x + 33, y + 10);
        g.drawLine(x + 17 + 10, y + 14, x + 33, y + 10);
        g.drawLine(x + 17 + 10, y + 6 + 1, x + 33, y + 10);
        g.drawLine(x + 17 + 10, y + 14 - 1, x + 33, y + 10);
        g.drawLine(x + 17 + 10, y + 6 + 2, x + 33, y + 10);
        g.drawLine(x + 17 + 10, y + 14 - 2, x + 33, y + 10);
    }

    public final void drawTwoPointIcon(Graphics g, int x, int y, ViewPort vp) {
        drawArrows(g, x, y, vp);

        // The source sits left of the arrow and the target right of it, each drawn as a circle
        // with its label.
        drawPoint(x + 8, y + 10, (FreePointElement) inputs[0], vp, g);
        drawPoint(x + 42, y + 10, (FreePointElement) inputs[1], vp, g);
    }

    public final void drawFourPointIcon(Graphics g, int x, int y, ViewPort vp) {
        drawArrows(g, x, y + 5, vp);

        // The left column holds the sources (even inputs) and the right column the targets; rows
        // are 12 px apart here, 9 px for six points and 7 px for eight.
        drawLabel(x + 8, y + 8, (FreePointElement) inputs[0], vp, g);
        drawLabel(x + 42, y + 8, (FreePointElement) inputs[1], vp, g);
        drawLabel(x + 8, y + 20, (FreePointElement) inputs[2], vp, g);
        drawLabel(x + 42, y + 20, (FreePointElement) inputs[3], vp, g);
    }

    public final void drawSixPointIcon(Graphics g, int x, int y, ViewPort vp) {
        drawArrows(g, x, y + 5, vp);

        drawLabel(x + 8, y + 5, (FreePointElement) inputs[0], vp, g);
        drawLabel(x + 42, y + 5, (FreePointElement) inputs[1], vp, g);
        drawLabel(x + 8, y + 14, (FreePointElement) inputs[2], vp, g);
        drawLabel(x + 42, y + 14, (FreePointElement) inputs[3], vp, g);
        drawLabel(x + 8, y + 23, (FreePointElement) inputs[4], vp, g);
        drawLabel(x + 42, y + 23, (FreePointElement) inputs[5], vp, g);
    }

    public final void drawEightPointIcon(Graphics g, int x, int y, ViewPort vp) {
        drawArrows(g, x, y + 5, vp);

        drawLabel(x + 8, y + 4, (FreePointElement) inputs[0], vp, g);
        drawLabel(x + 42, y + 4, (FreePointElement) inputs[1], vp, g);
        drawLabel(x + 8, y + 11, (FreePointElement) inputs[2], vp, g);
        drawLabel(x + 42, y + 11, (FreePointElement) inputs[3], vp, g);
        drawLabel(x + 8, y + 18, (FreePointElement) inputs[4], vp, g);
        drawLabel(x + 42, y + 18, (FreePointElement) inputs[5], vp, g);
        drawLabel(x + 8, y + 25, (FreePointElement) inputs[6], vp, g);
        drawLabel(x + 42, y + 25, (FreePointElement) inputs[7], vp, g);
    }

    private void drawPoint(int x, int y, FreePointElement e, ViewPort viewport, Graphics g) {
        // Icon circles are capped at radius 5.
        drawPointAndLabel(x, y, e, viewport, g, 5);
    }

    private void drawPointAndLabel(int x, int y, FreePointElement e, ViewPort viewport, Graphics g, int max) {
        //draw a full circle and a label
        drawCircle(x, y, e, viewport, g, max);
        drawLabel(x + 3, y + 12, e, viewport, g);
    }

    public final void drawCircle(int x, int y, FreePointElement e, ViewPort viewport, Graphics g, int max) {
        Font old = g.getFont();
        // The radius follows the appearance width but is capped at max; width 8 with max 5 gives a
        // 10 px circle.
        int rad = e.appearance.width;
        if (rad > max)
            rad = max;

        int ix = x - rad;
        int iy = y - rad;
        int iw = 2 * rad;

        g.setColor(e.getColor(viewport.primaryAxis));
        g.fillOval(ix, iy, iw, iw);
        double stretch = 0;

        stretch = e.appearance.getValue();
        // The outline shade uses the appearance value with a floor of 0.1, so a value of 0 or
        // below still passes 0.1.
        g.setColor(viewport.style.shade(Math.max(stretch, 0.1)));
        g.drawOval(ix, iy, iw, iw);
    }

    public final void drawMultiLine(int x, int y, PGElement e, ViewPort viewport, Graphics g) {
        Font old = g.getFont();
        // The line is 17 px tall; a height above 1 adds a column on the right and above 2 one on
        // the left, for at most three pixels of width.
        int rad = e.appearance.height;
        int cx = x;
        int cy;
        int h = 17;

        cy = y;

        g.setColor(e.getColor(viewport.secondaryAxis));

        g.drawLine(cx, cy, cx, cy + h);
        if (rad > 1) {
            g.drawLine(cx + 1, cy, cx + 1, cy + h);
        }
        if (rad > 2) {
            g.drawLine(cx - 1, cy, cx - 1, cy + h);
        }
    }

    public final void drawLabel(int x, int y, PGElement p, ViewPort viewport, Graphics g) {
        Font old = g.getFont();
        g.setFont(FontCache.tinyFont);
        g.setColor(viewport.style.labelColor);
        // Text sits 6 px left of and 4 px below (x, y), and the caller's font is restored
        // afterwards.
        g.drawString(p.name, x - 6, y + 4);
        g.setFont(old);
    }

    public void paint(Graphics g, int x, int y, ViewPort vp) {
        // Only types 1 to 4 draw an icon; any other value leaves it blank.
        if (type == 1) {
            drawTwoPointIcon(g, x, y, vp);
        }
        if (type == 2) {
            drawFourPointIcon(g, x, y, vp);
        }
        if (type == 3) {
            drawSixPointIcon(g, x, y, vp);
        }
        if (type == 4) {
            drawEightPointIcon(g, x, y, vp);
        }
    }

}
