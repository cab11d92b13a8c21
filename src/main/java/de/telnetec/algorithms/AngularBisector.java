/*
 * Computes the two angle bisectors of two lines at a point, leaving them in pointA and pointB.
 * reset takes the two tangents from the vertex to the absolute, from the context's start and end
 * in a Euclidean context or through the inverse matrix otherwise, weights them by square roots of
 * determinant products, and forms their sum and difference. The smaller of the two is then rebuilt
 * from the lines themselves. setElements orders the lines and runs reset twice, first with flipped
 * false and then with flipped set from a determinant sign, which settles which bisector goes to
 * pointA.
 */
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

public class AngularBisector extends TracingAlgorithm implements Definable {
    public Vec line1;
    public Vec line2;
    public Vec tangent1;
    public Vec tangent2;
    public Vec vertex;
    public BiQuaternion absolute;
    /**
     * Value 1 swaps the lines after setElements has ordered them, which changes which one becomes
     * line1.
     */
    public int mode = 1;
    /**
     * Negates weight1 in reset, which trades the sum and the difference of the tangent parts and
     * so swaps which bisector lands in pointA.
     */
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

    public final void reset() {
        vertex.assign(point.coords2);
        // tangents from the vertex to the absolute
        if (context instanceof Euclidean) {
            tangent1.cross(vertex, ((Euclidean) context).getStart());
            tangent2.cross(vertex, ((Euclidean) context).getEnd());
        } else {
            absolute.applyInverseTo(vertex, tangent1, tangent2);
        }
        tangent1.normalize();
        tangent2.normalize();
        det11.setFromVecTriple(vertex, line1, tangent1);
        det12.setFromVecTriple(vertex, line1, tangent2);
        det21.setFromVecTriple(vertex, line2, tangent1);
        det22.setFromVecTriple(vertex, line2, tangent2);
        // Weights are sqrt(det22*det12) and sqrt(det21*det11); e.g. products 4 and 9 give 2 and 3,
        // so pointA = 2*t1 + 3*t2 and pointB = 2*t1 - 3*t2.
        weight1.set(det22).multiply(det12).sqrt();
        weight2.set(det21).multiply(det11).sqrt();
        if (flipped) {
            weight1.negate();
        }
        part1.assign(tangent1).multiply(weight1);
        part2.assign(tangent2).multiply(weight2);
        pointA.assign(part1).add(part2);
        pointB.assign(part1).subtract(part2);
        // recompute the less stable bisector from the lines
        if (pointA.normSquared() < pointB.normSquared()) {
            // The smaller result is replaced by a combination of line1 and line2, each weighted by
            // a determinant built from the other line and the kept bisector.
            factor1.setFromVecTriple(vertex, line2, pointB);
            factor2.setFromVecTriple(vertex, line1, pointB);
            scaled1.assign(line1).multiply(factor1);
            scaled2.assign(line2).multiply(factor2);
            pointA.assign(scaled1).add(scaled2);
        } else {
            factor1.setFromVecTriple(vertex, line2, pointA);
            factor2.setFromVecTriple(vertex, line1, pointA);
            scaled1.assign(line1).multiply(factor1);
            scaled2.assign(line2).multiply(factor2);
            pointB.assign(scaled1).add(scaled2);
        }
        pointA.applyFlags(0);
        pointB.applyFlags(0);
    }

    public final void setElements(PGElement[] elements) {
        super.setElements(elements);
        try {
            // If inputs[0] is the line getDefinitionCount remembered, it stays first; otherwise
            // the two input lines are taken in swapped order.
            if ((LineElement) inputs[0] == firstLine) {
                secondLine = (LineElement) inputs[1];
            } else {
                firstLine = (LineElement) inputs[1];
                secondLine = (LineElement) inputs[0];
            }
            if (mode == 1) {
                LineElement swap = firstLine;
                firstLine = secondLine;
                secondLine = swap;
            }
            line1 = firstLine.coords2;
            line2 = secondLine.coords2;
            absolute = context.matrix;
            point = (FreePointElement) inputs[2];
            flipped = false;
            // getOutputElements creates tangent1, tangent2 and vertex, so it runs here when they
            // are missing; reset would fail on a null vertex.
            if (vertex == null) {
                getOutputElements();
            }
            // First pass with flipped false gives a bisector whose determinants decide the sign
            // below.
            reset();
            getArgumentCount();
            // Product det(ref,line1,A)*det(ref,line2,A)*det(ref,line1,line2); if its real part
            // squared is under 1e-20, the side of pointA against Vec.REFERENCE decides flipped
            // instead of the sign.
            det11.setFromVecTriple(Vec.REFERENCE, line1, pointA);
            det21.setFromVecTriple(Vec.REFERENCE, line2, pointA);
            det12.setFromVecTriple(Vec.REFERENCE, line1, line2);
            det11.multiply(det21).multiply(det12);
            if (det11.re * det11.re < 1e-20) {
                flipped = pointA.isOnPositiveSide(Vec.REFERENCE);
            } else {
                flipped = det11.re < 0.0;
            }
            // Second pass with the chosen flipped value gives the final bisectors.
            reset();
            getArgumentCount();
        } catch (Exception e) {
            // A failure is only printed, leaving whatever fields were set up to that point.
            e.printStackTrace();
        }
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[]{new LineElement(), new LineElement()};
        outputs[0].construction = this;
        outputs[1].construction = this;
        tangent1 = new Vec();
        tangent2 = new Vec();
        vertex = new Vec();
        return outputs;
    }

    public final int getDefinitionCount(ElementStore selection) {
        // More than two selected gives 0; one selected remembers that line as firstLine and gives
        // 1; otherwise 2.
        if (selection.size() > 2) {
            return 0;
        }
        if (selection.size() == 1) {
            firstLine = selection.getLine(0);
            return 1;
        }
        return 2;
    }

    public final void fromDefinition(ElementStore selection) {
        // The two lines in selection order and the first selected point become the three inputs.
        setElements(new PGElement[]{selection.getLine(0), selection.getLine(1), selection.getPoint(0)});
    }

    public final boolean isDefinable(ElementStore selection) {
        return selection.size() == 2;
    }
}
