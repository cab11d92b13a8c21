/*
 * Intersects two lines: reset takes the cross product of their homogeneous coordinates and writes
 * it into the output point's vector. setElements and getOutputElements must both run before reset,
 * since meetVec is the output's own coordinate vector.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.ElementContainer;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.Incidence;
import app.geometry.LineElement;
import app.geometry.SegmentElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

public class Meet extends AlgorithmBase implements Definable {

    public Vec firstVec, secondVec, meetVec;

    public final void reset() {
        // The output's flags are the OR of both inputs' flags, so a flag set on either line
        // carries over to the point.
        meetVec.cross(firstVec, secondVec).applyFlags(firstVec.flags | secondVec.flags);
    }

    public final void setElements(PGElement inputs[]) {
        super.setElements(inputs);
        try {
            firstVec = ((LineElement) this.inputs[0]).coords2;
            secondVec = ((LineElement) this.inputs[1]).coords2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[1];
        outputs[0] = new FreePointElement();
        meetVec = ((FreePointElement) outputs[0]).coords2;
        outputs[0].construction = this;

        return outputs;
    }

    public final int getDefinitionCount(ElementStore inputs) {
        // Examples: three lines give 0, one line gives 1, and both zero and two lines give 2.
        if (inputs.countLines() > 2) {
            return 0;
        } else if (inputs.countLines() == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    public final void fromDefinition(ElementStore inputs) {
        PGElement v[] = new PGElement[2];
        v[0] = inputs.getLine(0);
        v[1] = inputs.getLine(1);
        setElements(v);
    }

    public final boolean isDefinable(ElementStore inputs) {
        if (inputs.countLines() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers two incidence relations, each between one input line and the output point; each is
     * given its outputs and reset before being added to v.
     */
    public final void addElementTo(Vector v, PGElement LHS) {
        Incidence incidence = new Incidence();
        ElementContainer con = incidence;
        incidence.setElements(new PGElement[]{
                    inputs[0], outputs[0]
                });
        con.getOutputElements();
        con.reset();
        v.addElement(con);
        incidence = new Incidence();
        con = incidence;
        incidence.setElements(new PGElement[]{
                    inputs[1], outputs[0]
                });
        con.getOutputElements();
        con.reset();
        v.addElement(con);
    }

    public final boolean containsPoint(Vec v) {
        boolean result = true;
        // For segment inputs the point must lie on the segment; a plain line puts no limit. The
        // non-short-circuit & still runs both checks.
        if (inputs[0] instanceof SegmentElement) {
            result = result & ((SegmentElement) inputs[0]).isPointOnSegment(v);
        }
        if (inputs[1] instanceof SegmentElement) {
            result = result & ((SegmentElement) inputs[1]).isPointOnSegment(v);
        }
        return result;
    }

    public final void clearCache() {
    }

    public final String formatLabel(PGElement target, GeometryBase construction) {
        return describeSelected(target, construction);
    }
}
