/*
 * Motor keeps a phase measured in whole turns. setParams stores the starting phase as
 * initialPhase, reset copies it into phase, and setWidth advances it. valueAt turns phase plus
 * phaseOffset into amplitude times a sine, and Spring reads that value to scale its rest length.
 * delta and amplitude are editable attributes reached by ordinal through evaluate and visitWith.
 * setHeight uses the input stored by the most recent setWidth, so setWidth must run first in each
 * step.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.ParseFailure;
import app.geometry.AbstractAttribute;
import app.geometry.Element;
import app.geometry.EvalError;
import app.geometry.GeometryFormatter;
import app.geometry.SaveContext;
import app.geometry.ValueConverter;

import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Motor extends Element {

    public double delta = 0.0;

    public double initialPhase;

    public double phase;

    public double amplitude = 0.0;

    public final static AbstractAttribute deltaDescriptor = new DoubleRangeParameter(4, 7, 0, 40, 0.0, 0.1);

    public double input;

    public final static AbstractAttribute amplitudeDescriptor = new DoubleRangeParameter(4, 7, 1, 41, 0.0, 1.0);

    /**
     * Extra factor on each phase step in setWidth and on phaseOffset in setHeight; it starts at
     * 1.0.
     */
    public double gain = 1.0;

    /**
     * One Vector shared by all Motor instances; listChildren returns this same object.
     */
    public static Vector descriptors = new Vector();
    static {
        descriptors.add(deltaDescriptor);
        descriptors.add(amplitudeDescriptor);
    }

    /**
	 * Offset added to the phase when the motor value is computed.
	 */
    public double phaseOffset;

    public final Vector listChildren() {
        return descriptors;
    }

    public final Object evaluate(final AbstractAttribute v, final GeometryFormatter env) throws EvalError {
        // Ordinal 40 reads delta and 41 reads amplitude, boxed as Double; any other attribute goes
        // to Element.
        switch(v.ordinal) {
        case 40:
            return new Double(delta);
        case 41:
            return new Double(amplitude);
        default:
            return super.evaluate(v, env);
        }
    }

    public final void visitWith(final AbstractAttribute v, final ValueConverter n) throws ParseFailure, EvalError {
        switch(v.ordinal) {
        case 40:
            delta = n.asDouble();
            return;
        case 41:
            amplitude = n.asDouble();
            return;
        default:
            super.visitWith(v, n);
            return;
        }
    }

    public double getDelta() {
        return delta;
    }


    public void setDelta(double d) {
        delta = d;
    }


    public double getAmplitude() {
        return amplitude;
    }


    public void setAmplitude(double a) {
        amplitude = a;
    }


    public final void reset() {
        phase = initialPhase;
    }


    /**
     * Adds w times delta times gain to phase and wraps it by one turn, e.g. phase 0.9, w 1, delta
     * 0.2, gain 1 gives 1.1, then 0.1.
     */
    public final void setWidth(double w) {
        input = w;
        phase += w * delta * gain;
        if (phase > 1.0) {
            phase -= 1.0;
        }
        if (phase < 0.0) {
            phase = phase + 1.0;
        }
    }


    public final void setHeight(double h) {
        phaseOffset = h * input * delta * gain;
    }


    /**
     * The phase is scaled by 2π and then t is subtracted in radians, e.g. amplitude 1, phase 0.25,
     * offset 0, t 0 gives sin(π/2) = 1.
     */
    public final double valueAt(double t) {
        return amplitude * Math.sin((phase + phaseOffset) * 2.0 * Math.PI - t);
    }

    /**
	 * Sets the parameters of the motor, which yields a sine of its phase
	 * scaled by the amplitude.
	 * 
	 * @param amplitude the amplitude of the motor value
	 * @param delta
	 *            the phase step per time step
	 * @param phase
	 *            the initial phase
	 */
    public void setParams(final Complex amplitude, final Complex delta, final Complex phase) {
        // Only the re part of each argument is used, and the phase goes to initialPhase, so it
        // takes effect at the next reset.
        this.amplitude = amplitude.re;
        this.delta = delta.re;
        this.initialPhase = phase.re;
    }


    public final void writeTo(final PrintWriter out, final SaveContext ctx) {
        out.println("behavior {Motor();");
        out.println("          setParams(" + amplitude + "," + delta + "," + initialPhase + ");");
        writeLevels(out, this, ctx);
        out.println("         }");
    }
}
