/*
 * Velocity binds a mass to an arrow and converts in both directions. updateVelocity writes the
 * scaled arrow into the mass's sx1 and sy1. onEnter moves the arrow's end point back to where that
 * velocity places it. reset, onRelease and onEnter drive these conversions. factor and readOnInit
 * are editable attributes reached by ordinal through evaluate and visitWith.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.ParseFailure;
import app.geometry.FreePointElement;
import app.geometry.SegmentElement;
import app.geometry.AbstractAttribute;
import app.geometry.Element;
import app.geometry.NodeVisitable;
import app.geometry.EvalError;
import app.geometry.GeometryFormatter;
import app.geometry.SaveContext;
import app.geometry.ValueConverter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * 
 * This behavior sets the velocity of a mass point using an arrow whose
 * initial point is the mass point: the velocity is the arrow scaled by a
 * factor. While running, the end point of the arrow follows the velocity.
 * 
 */
public class Velocity extends Element {

    public SegmentElement      anchor;

    /**
     * Mass found as startPoint's fallback; updateVelocity and onEnter need it bound.
     */
    private Mass               mass;

    public FreePointElement    startPoint;

    public FreePointElement    endPoint;

    private Vec                velocity     = new Vec();

    private double             x1, y1, x2, y2;

    /**
     * Ratio between velocity and arrow length, 0.05 by default; onEnter divides by it.
     */
    private double             factor       = 0.05;

    private boolean            readOnInit   = true;

    public final static AbstractAttribute factorDescriptor   = new DoubleRangeParameter(3, 1, 1, 19, 0.0, 0.2);

    public final static AbstractAttribute readOnInitDescriptor = new NodeVisitable(3, 1, 2, 20);

    public static Vector       descriptors  = new Vector();
    static {
        descriptors.add(factorDescriptor); //0
        descriptors.add(readOnInitDescriptor); //1
    } //end of class initializers

    public Velocity() {}

    public final Vector listChildren() {return descriptors;}

    /**
     * Ordinal 19 reads factor and 20 reads readOnInit through PGElement.toBoolean; other
     * attributes go to Element.
     */
    public final Object evaluate(final AbstractAttribute stuff, final GeometryFormatter env) throws EvalError {
        switch(stuff.ordinal) {
        case 19:
            return new Double(factor);
        case 20:
            return PGElement.toBoolean(readOnInit);
        default:
            return super.evaluate(stuff, env);
        }
    }

    public final void visitWith(final AbstractAttribute stuff, final ValueConverter v) throws ParseFailure, EvalError {
        switch(stuff.ordinal) {
        case 19:
            factor = v.asDouble();
            return;
        case 20:
            readOnInit = v.asBoolean();
            return;
        default:
            super.visitWith(stuff, v);
            return;
        }
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double f) {
        factor = f;
    }

    public boolean isReadOnInit() {return readOnInit;}

    public boolean getReadOnInit() {return readOnInit;}

    /**
     * Plane coordinates are the homogeneous coords2 divided by re3, e.g. start (1,1), end (3,2)
     * and factor 0.05 set sx1 to 0.1 and sy1 to 0.05.
     */
    public final void updateVelocity() {
        x1 = startPoint.coords2.re1 / startPoint.coords2.re3;
        y1 = startPoint.coords2.re2 / startPoint.coords2.re3;
        x2 = endPoint.coords2.re1 / endPoint.coords2.re3;
        y2 = endPoint.coords2.re2 / endPoint.coords2.re3;
        // If the start point's fallback is not a Mass, the velocity goes to the mass bound
        // earlier.
        if(startPoint.fallback instanceof Mass) {mass = (Mass) startPoint.fallback;}
        mass.sx1 = (x2 - x1) * factor;
        mass.sy1 = (y2 - y1) * factor;
    }

    /**
     * Releasing the arrow re-reads the velocity from its current shape; reset does so only when
     * readOnInit is set, and otherwise only binds the mass.
     */
    public final void reset() {if(readOnInit) {updateVelocity();} else if(startPoint.fallback instanceof Mass) {mass = (Mass) startPoint.fallback;}}

    public final void onRelease() {updateVelocity();}

    public final void onEnter() {
        // Inverts updateVelocity, e.g. sx 1, sx1 0.1 and factor 0.05 place the end at x 3.
        double xe = mass.sx + mass.sx1 / factor;
        double ye = mass.sy + mass.sy1 / factor;
        // The third component of 1.0 makes a homogeneous point for moveElement.
        velocity.setValues(xe, ye, 1.0);
        owner.construction.moveElement(endPoint, velocity);
    }

    /**
     * Only the re part of factor is used; each PGElement must be of its cast type, and anchor gets
     * this behavior as its fallback.
     */
    public void setParams(final PGElement anchor, final PGElement first, final PGElement second, final Complex factor, final Boolean on) {
        this.anchor = (SegmentElement) anchor;
        this.startPoint = (FreePointElement) first;
        this.endPoint = (FreePointElement) second;
        this.factor = factor.re;
        this.readOnInit = on.booleanValue();
        anchor.setFallback(this);
    }

    public final void writeTo(final PrintWriter out, final SaveContext ctx) {
        out.println("behavior {Velocity();");
        out.println("          setParams("+anchor+","+startPoint+","+endPoint+","+factor+","+readOnInit+");");
        writeLevels(out, this, ctx);
        out.println("         }");
    }
}
