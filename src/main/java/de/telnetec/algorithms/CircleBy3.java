/*
 * Defines a circle through three points. It fills the ConicBy5 fields startPoint, midPoint and
 * endPoint from the three inputs, and pointD and pointE from the context's getStart and getEnd.
 * The output is a CircleElement whose center matrix becomes conicOutput. addElementTo adds one
 * Incidence per input, tying each point to the circle.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.CircleElement;
import app.geometry.ElementStore;
import app.geometry.ElementContainer;
import app.geometry.FreePointElement;
import app.geometry.Incidence;
import app.geometry.Positioned;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class CircleBy3 extends ConicBy5 implements Definable {

    public void setElements(PGElement inputs[]) {
        // The array is cloned, so later changes to the caller's array do not reach inputs.
        this.inputs = (PGElement[])inputs.clone();

        try {
            startPoint = ((FreePointElement)this.inputs[0]).coords2;
            midPoint = ((FreePointElement)this.inputs[1]).coords2;
            endPoint = ((FreePointElement)this.inputs[2]).coords2;

            // The context must be Positioned; otherwise the cast failure is printed, and pointD
            // and pointE are not set.
            pointD = ((Positioned)((AlgorithmBase) this).context).getStart();
            pointE = ((Positioned)((AlgorithmBase) this).context).getEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] getOutputElements() {
        outputs = new PGElement[]{new CircleElement()};
        conicOutput = ((CircleElement)outputs[0]).center;
        outputs[0].construction = this;
        ((CircleElement)outputs[0]).setGeometry(((AlgorithmBase) this).context);
        return outputs;
    }

    /**
     * 0, 1 or 2 selected points return 1, 2 or 3; three or more return 0.
     */
    public final int getDefinitionCount(final ElementStore cd) {
        if (cd.countPoints() < 3) {
            return cd.countPoints() + 1;
        } else
            return 0;
    }

    public void fromDefinition(final ElementStore cd) {
        setElements(new PGElement[]{cd.getPoint(0), cd.getPoint(1), cd.getPoint(2)});
    }

    public boolean isDefinable(final ElementStore cd) {
        if (cd.countPoints() == 3) {
            return true;
        }
        return false;
    }

    /**
     * Needs getOutputElements to have run, since each Incidence pairs one input point with
     * outputs[0]. Each Incidence has its outputs created and reset before it is appended to
     * structure.
     */
    public void addElementTo(final Vector structure, final PGElement parent) {
        ElementContainer el;
        {
            final Incidence i = new Incidence();
            el = i;
            i.setElements(new PGElement[]{inputs[0], outputs[0]});
            el.getOutputElements();
            el.reset();
            structure.addElement(el);
        }
        {
            final Incidence i = new Incidence();
            el = i;
            i.setElements(new PGElement[]{inputs[1], outputs[0]});
            el.getOutputElements();
            el.reset();
            structure.addElement(el);
        }
        {
            final Incidence i = new Incidence();
            el = i;
            i.setElements(new PGElement[]{inputs[2], outputs[0]});
            el.getOutputElements();
            el.reset();
            structure.addElement(el);
        }
    }
}
