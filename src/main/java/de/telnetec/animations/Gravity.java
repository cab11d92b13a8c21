/*
 * Applies a uniform force to every mass, with direction and size taken from the two free points A
 * and B. onDetach computes (B - A)*strength once and adds it, scaled by each mass's mass, to that
 * mass's fx,fy. setParams binds the source segment and the points, registers via setFallback on
 * the segment and takes the shared owner.primaryMode.masses vector, so it must precede onDetach.
 * strength is the single exposed attribute and is written back by writeTo.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.ParseFailure;
import app.geometry.FreePointElement;
import app.geometry.SegmentElement;
import app.geometry.AbstractAttribute;
import app.geometry.Element;
import app.geometry.EvalError;
import app.geometry.GeometryFormatter;
import app.geometry.SaveContext;
import app.geometry.ValueConverter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Gravity extends Element {
    public SegmentElement source;

    public FreePointElement A, B;

    public double strength = 0.0005;

    public double fx, fy;

    public Vector masses;

    /***************************/
    /*                         */
    /*   Cinderella specific   */
    /*                         */
    /***************************/

    public static final AbstractAttribute STRENGTH = new DoubleRangeParameter(
            3, 5, 1, 24, 0.0, 0.001);

    public static Vector PROPERTIES = new Vector();

    static {
        PROPERTIES.add(STRENGTH);
    }

    public final Vector listChildren() {
        return PROPERTIES;
    }

    public final Object evaluate(AbstractAttribute d, GeometryFormatter master)
            throws EvalError {
        switch (d.ordinal) {
        // 24 is the last constructor argument of STRENGTH.
        case 24:
            return new Double(strength);
        }
        return super.evaluate(d, master);
    }

    public final void visitWith(AbstractAttribute d, ValueConverter state)
            throws ParseFailure, EvalError {
        switch (d.ordinal) {
        case 24:
            strength = state.asDouble();
            return;
        }
        super.visitWith(d, state);
    }

    public double getStrength() {
        return strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    /***************************/
    /*                         */
    /*       Justification     */
    /*                         */
    /***************************/

    public final void onDetach() {
        double x1,y1,x2,y2;
        x1 = A.coords2.re1/A.coords2.re3;
        y1 = A.coords2.re2/A.coords2.re3;
        x2 = B.coords2.re1/B.coords2.re3;
        y2 = B.coords2.re2/B.coords2.re3;
        // Points are converted from homogeneous coordinates by dividing by re3. With A=(0,0),
        // B=(0,10) and strength 0.0005, fx=0 and fy=0.005; the values stay in the fx,fy fields
        // until the next call.
        fx = -(x1-x2)*strength;
        fy = -(y1-y2)*strength;

        for (int i = 0; i < masses.size(); i++) {

            Mass m = (Mass) masses.elementAt(i);
            
            // Scaling by mass makes the resulting acceleration, force over mass, the same for
            // every mass.
            m.fx+=fx*m.mass;
            m.fy+=fy*m.mass;

        }
    }


    /***************************/
    /*                         */
    /*    Java initializers    */
    /*                         */
    /***************************/

    public void setParams(PGElement source, PGElement a, PGElement b, Complex s) {
        this.source = (SegmentElement) source;
        this.A = (FreePointElement) a;
        this.B = (FreePointElement) b;
        this.strength = s.re;
        source.setFallback(this);
        masses = owner.primaryMode.masses;
    }


    /***************************/
    /*                         */
    /*          Export         */
    /*                         */
    /***************************/

    public final void writeTo(PrintWriter output, SaveContext info) {
        output.println("behavior {Gravity();");

        output.println("          setParams(" + source + "," + A + "," + B
                + "," + strength + ");");

        writeLevels(output, this, info);

        output.println("         }");
    }
}
