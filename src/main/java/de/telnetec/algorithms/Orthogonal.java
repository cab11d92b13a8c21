/*
 * Builds a line through a point from a line and that point: reset multiplies the context's matrix
 * with the line's coordinates and crosses the product with the point. setElements expects the line
 * at inputs[0] and the point at inputs[1], and reads the matrix from context, so context must be
 * set first.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.Incidence;
import app.geometry.LineElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Orthogonal extends AlgorithmBase implements MultiAddable, Definable {

    public Vec pointVec, lineVec, resultVec;
    private BiQuaternion lineRef;

    public final int multiplicity() {
        return 1;
    }

    public final void reset() {
        // pointVec holds the input line's coordinates and lineVec the input point's, as
        // setElements binds them; the output's flags are the OR of both inputs' flags.
        resultVec.setProduct(lineRef, pointVec).cross(lineVec).applyFlags(lineVec.flags | pointVec.flags);
    }

    public final void setElements(PGElement inputs[]) {
        super.setElements(inputs);
        try {
            lineVec = ((FreePointElement) this.inputs[1]).coords2;
            pointVec = ((LineElement) this.inputs[0]).coords2;
            lineRef = ((GeometryBase) context).matrix;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[1];
        outputs[0] = new LineElement();
        resultVec = ((LineElement) outputs[0]).coords2;
        outputs[0].construction = this;

        return outputs;
    }

    /**
     * Examples: one point and no lines gives 2; one line and no points gives 3; an empty
     * selection gives 4; two or more points gives 0.
     */
    public final int getDefinitionCount(ElementStore inputs) {
        // Traced: one point and one line pass none of the first five tests and reach the final
        // branch, giving 4, as the empty selection does.
        if (inputs.countPoints() >= 2) {
            return 0;
        } else if (inputs.countLines() >= 2) {
            return 1;
        } else if (inputs.countPoints() == 1 && inputs.countLines() == 0) {
            return 2;
        } else if (inputs.countPoints() == 0 && inputs.countLines() == 0) {
            return 4;
        } else if (inputs.countPoints() == 0) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * The line goes first and the point second, matching the casts in setElements.
     */
    public final void fromDefinition(ElementStore inputs) {
        PGElement v[] = new PGElement[2];
        v[0] = inputs.getLine(0);
        v[1] = inputs.getPoint(0);
        setElements(v);
    }

    public final boolean isDefinable(ElementStore inputs) {
        if (inputs.countPoints() == 1 && inputs.countLines() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one incidence relation between the input point and the output line, given its outputs
     * and reset before it is added to v.
     */
    public final void addElementTo(Vector v, PGElement LHS) {
        Incidence incidence = new Incidence();
        ElementContainer con = incidence;
        incidence.setElements(new PGElement[]{inputs[1], outputs[0]});
        con.getOutputElements();
        con.reset();
        v.addElement(con);
    }
}
