package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.ConicElement2;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.Point2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Compass whose radius is a number element (a measured distance, picked as a hint) instead of
 * two points: the circle around the center point with that radius.
 */
public class HintCompass extends AlgorithmBase implements Definable {
    public BiQuaternion result;
    public Vec center;
    public Complex radius;
    private Complex squared = new Complex();

    /**
     * The geometry maps the center with the squared radius, as Compass does with its squared
     * segment.
     */
    public final void reset() {
        squared.set(radius).multiply(radius);
        context.mapPoint(center, squared, result);
        result.invertChecked(center.flags);
    }

    /**
     * inputs[0] is the center point, inputs[1] the number element giving the radius.
     */
    public final void setElements(PGElement[] elements) {
        super.setElements(elements);
        center = ((Point2) inputs[0]).coords2;
        radius = ((ConicElement2) inputs[1]).value;
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[] { new CircleElement() };
        result = ((CircleElement) outputs[0]).center;
        outputs[0].construction = this;
        ((CircleElement) outputs[0]).setGeometry(context);
        return outputs;
    }

    /**
     * The store holds the center point and the number element, in any order.
     */
    public final void fromDefinition(ElementStore input) {
        PGElement point = null;
        PGElement number = null;
        PGElement[] all = input.toArray();
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ConicElement2) {
                number = all[i];
            } else if (all[i] instanceof FreePointElement) {
                point = all[i];
            }
        }
        setElements(new PGElement[] { point, number });
    }

    /**
     * Needs exactly one point and one number element.
     */
    public final boolean isDefinable(ElementStore input) {
        PGElement[] all = input.toArray();
        int points = 0;
        int numbers = 0;
        for (int i = 0; i < all.length; i++) {
            if (all[i] instanceof ConicElement2) {
                numbers++;
            } else if (all[i] instanceof FreePointElement) {
                points++;
            }
        }
        return all.length == 2 && points == 1 && numbers == 1;
    }

    public final int getDefinitionCount(ElementStore input) {
        return 0;
    }
}
