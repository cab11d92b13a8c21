package de.telnetec.algorithms;

import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.LineElement;
import app.geometry.FreePointElement;
import app.geometry.ElementStore;
import app.geometry.TracingAlgorithm;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Computes both angle bisectors of two lines at a point from the tangents through the vertex to
 * the absolute.
 */
public class AngularBisector extends TracingAlgorithm implements Definable {
    public Vec line1;
    public Vec line2;
    public Vec tangent1;
    public Vec tangent2;
    public Vec vertex;
    public BiQuaternion absolute;
    public int mode = 1;
    private boolean flipped;
    private Complex det11 = new Complex();
    private Complex det21 = new Complex();
    private Complex det12 = new Complex();
    private Complex det22 = new Complex();
    private Complex weight1 = new Complex();
    private Complex weight2 = new Complex();
    private Complex factor1;
    private Complex factor2;
    private Vec scaled2;
    private Vec scaled1;
    private Vec part2;
    private Vec part1;
    public LineElement firstLine;
    public LineElement secondLine;
    public FreePointElement point;

    public AngularBisector() {
        new Complex();
        new Complex();
        factor1 = new Complex();
        factor2 = new Complex();
        new Complex();
        scaled2 = new Vec();
        scaled1 = new Vec();
        part2 = new Vec();
        part1 = new Vec();
    }

    public final void update() {
        vertex.assign(point.coordinates);
        // tangents from the vertex to the absolute
        if (geometry instanceof Euclidean) {
            // In Euclidean geometry the lines from the vertex to the circular points serve as the
            // tangents.
            tangent1.cross(vertex, ((Euclidean) geometry).getCircularPointI());
            tangent2.cross(vertex, ((Euclidean) geometry).getCircularPointJ());
        } else {
            absolute.applyInverseTo(vertex, tangent1, tangent2);
        }
        tangent1.normalize();
        tangent2.normalize();
        det11.det(vertex, line1, tangent1);
        det12.det(vertex, line1, tangent2);
        det21.det(vertex, line2, tangent1);
        det22.det(vertex, line2, tangent2);
        // Square roots leave the sign open. Negating weight1 through flipped swaps which bisector
        // becomes first (up to sign).
        weight1.assign(det22).multiply(det12).sqrt();
        weight2.assign(det21).multiply(det11).sqrt();
        if (flipped) {
            weight1.negate();
        }
        part1.assign(tangent1).multiply(weight1);
        part2.assign(tangent2).multiply(weight2);
        first.assign(part1).add(part2);
        second.assign(part1).subtract(part2);
        // recompute the less stable bisector from the lines
        if (first.norm() < second.norm()) {
            // The rebuilt line combines line1 and line2, so it passes through their intersection.
            factor1.det(vertex, line2, second);
            factor2.det(vertex, line1, second);
            scaled1.assign(line1).multiply(factor1);
            scaled2.assign(line2).multiply(factor2);
            first.assign(scaled1).subtract(scaled2);
        } else {
            factor1.det(vertex, line2, first);
            factor2.det(vertex, line1, first);
            scaled1.assign(line1).multiply(factor1);
            scaled2.assign(line2).multiply(factor2);
            second.assign(scaled1).subtract(scaled2);
        }
        first.normalize(0);
        second.normalize(0);
    }

    public final void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        try {
            // A first input equal to the line picked during selection stays firstLine; otherwise
            // the two inputs are taken in swapped order.
            if ((LineElement) inputs[0] == firstLine) {
                secondLine = (LineElement) inputs[1];
            } else {
                firstLine = (LineElement) inputs[1];
                secondLine = (LineElement) inputs[0];
            }
            // mode defaults to 1, so the pair is normally swapped again here.
            if (mode == 1) {
                LineElement swap = firstLine;
                firstLine = secondLine;
                secondLine = swap;
            }
            line1 = firstLine.coordinates;
            line2 = secondLine.coordinates;
            absolute = style.matrix;
            point = (FreePointElement) inputs[2];
            // Outputs are computed once with flipped cleared. flipped then comes from the sign of
            // the three determinants against REFERENCE, and the outputs are recomputed.
            flipped = false;
            // vertex is created in createOutputs, so null means the outputs do not exist yet.
            if (vertex == null) {
                createOutputs();
            }
            update();
            trace();
            det11.det(Vec.REFERENCE, line1, first);
            det21.det(Vec.REFERENCE, line2, first);
            det12.det(Vec.REFERENCE, line1, line2);
            det11.multiply(det21).multiply(det12);
            // A squared real part under 1e-20 (|re| < 1e-10) counts as zero; the side of first
            // relative to REFERENCE decides instead.
            if (det11.re * det11.re < 1e-20) {
                flipped = first.isPositive(Vec.REFERENCE);
            } else {
                flipped = det11.re < 0.0;
            }
            update();
            trace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PGElement[] createOutputs() {
        outputs = new PGElement[]{new LineElement(), new LineElement()};
        outputs[0].algorithm = this;
        outputs[1].algorithm = this;
        tangent1 = new Vec();
        tangent2 = new Vec();
        vertex = new Vec();
        return outputs;
    }

    public final int checkSelection(ElementStore selection) {
        // Returns 0 for more than two elements, 1 after the first line (kept as firstLine), and 2
        // otherwise.
        if (selection.size() > 2) {
            return 0;
        }
        if (selection.size() == 1) {
            firstLine = selection.getLine(0);
            return 1;
        }
        return 2;
    }

    public final void define(ElementStore selection) {
        // Input order is line, line, point, matching the indices setInputs reads.
        setInputs(new PGElement[]{selection.getLine(0), selection.getLine(1), selection.getPoint(0)});
    }

    public final boolean isComplete(ElementStore selection) {
        return selection.size() == 2;
    }
}
