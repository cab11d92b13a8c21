/*
 * Spring applies a pairwise force between two end points and adds it, with opposite signs, to the
 * Mass objects found as their fallbacks; an end without a Mass is taken at its point's coordinates
 * and receives no force. reset fixes the ends and, for type 1, takes the current distance as the
 * rest length. onDetach then computes the force chosen by type, and computeEnergy gives the
 * matching potential. For types 1 and 2 an attached motor scales the rest length. modeCode and
 * applyTo publish the length, the rest length, their difference and the energy as numbered
 * outputs. x1 to y2 and the two masses are scratch state that these methods share and overwrite.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.LabeledShape;
import app.geometry.ParseFailure;
import app.geometry.ValueNode;
import app.geometry.FreePointElement;
import app.geometry.Point4;
import app.geometry.SegmentElement;
import app.geometry.ClassHandle;
import app.geometry.AbstractAttribute;
import app.geometry.Element;
import app.geometry.EvalError;
import app.geometry.GeometryFormatter;
import app.geometry.LineElement;
import app.geometry.SaveContext;
import app.geometry.ValueConverter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Spring extends Element {

    /**
     * Used only to warn about unknown output codes in applyTo.
     */
    private static final ClassHandle          logger               = ClassHandle.fromName("de.telnetec.animations.Spring");

    public LineElement                        anchor;

    public FreePointElement                   startPoint;

    public FreePointElement                   endPoint;

    public double                             strength             = 1.0;

    public double                             amplitude            = 0.0;

    public double                             phase                = 0.0;

    public double                             restLength           = 0.0;

    public Motor                              motor;

    /**
     * Supplies springstrength, which scales the Hooke force and energy; this fresh Environment is
     * used until setEnvironment selects one.
     */
    public Environment                        environment          = new Environment();

    /**
	 * The type of spring:
	 * <ul>
	 * <li>0: Hooke's force with rest length 0.</li>
	 * <li>1, 2: Hooke's force with rest length, modulated by the motor.</li>
	 * <li>3: gravitational force</li>
	 * <li>4: Coulomb's force.</li>
	 * </ul>
	 */
    public int                                type                 = 0;

    /**
     * Mass bound to startPoint; it is set by reset, onDetach and computeEnergy and read by
     * currentLength.
     */
    private Mass                              firstMass;

    private Mass                              secondMass;

    /**
     * Plane coordinates of the two ends from the latest reset, onDetach or currentLength.
     */
    private double                            x1, y1, x2, y2;

    /**
     * Motor amplitude in x and the value passed as t to Motor.valueAt in y, used for types 1 and
     * 2; setMotor fills it.
     */
    private Point4                            amplitudePhase       = new Point4();

    /**
     * Force on firstMass from the latest onDetach; secondMass receives its negative.
     */
    private double                            forceX, forceY;

    public final static AbstractAttribute     strengthDescriptor   = new DoubleRangeParameter(3, 2, 1, 31, 0.0, 5.0);

    public final static AbstractAttribute     amplitudeDescriptor  = new DoubleRangeParameter(3, 3, 3, 32, 0.0, 1.0);

    public final static AbstractAttribute     phaseDescriptor      = new DoubleRangeParameter(3, 3, 4, 33, 0.0, 1.0);

    public final static AbstractAttribute     restLengthDescriptor = new DoubleRangeParameter(3, 3, 5, 34, 0.0, 1.0);

    /**
	 * Selects the type of spring, see {@link #type}.
	 */
    public final static AbstractAttribute     forceModeDescriptor  = new LabeledShape(3, 2, 2, 43, 0, 4, "forceMode");

    /**
     * Shared by all Spring instances; the trailing numbers give each descriptor's position in this
     * Vector.
     */
    public static Vector                      descriptors          = new Vector();
    static {
        descriptors.add(strengthDescriptor);                      // 0
        descriptors.add(amplitudeDescriptor);                     // 1
        descriptors.add(phaseDescriptor);                         // 2
        descriptors.add(restLengthDescriptor);                    // 3
        descriptors.add(forceModeDescriptor);                     // 4
    }

    /**
     * True from reset until onStop.
     */
    public boolean                            active               = false;

    public final Vector listChildren() {
        return descriptors;
    }


    public final Object evaluate(final AbstractAttribute stuff, final GeometryFormatter env) throws EvalError {
        // Ordinals 31 to 34 read strength, amplitude, phase and restLength as Double, and 43 reads
        // type as Integer; the rest go to Element.
        switch(stuff.ordinal) {
        case 31:
            return new Double(strength);
        case 32:
            return new Double(amplitude);
        case 33:
            return new Double(phase);
        case 34:
            return new Double(restLength);
        case 43:
            return new Integer(type);
        default:
            return super.evaluate(stuff, env);
        }
    }


    /**
     * Mirrors evaluate: the same ordinals write the same fields, with type read through asInt.
     */
    public final void visitWith(final AbstractAttribute stuff, final ValueConverter v) throws ParseFailure, EvalError {
        switch(stuff.ordinal) {
        case 31:
            strength = v.asDouble();
            return;
        case 32:
            amplitude = v.asDouble();
            return;
        case 33:
            phase = v.asDouble();
            return;
        case 34:
            restLength = v.asDouble();
            return;
        case 43:
            type = v.asInt();
            return;
        default:
            super.visitWith(stuff, v);
            return;
        }

    }


    public double getL0() {
        return restLength;
    }


    public void setL0(double l0) {
        restLength = l0;
    }



    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public double getStrength() {
        return strength;
    }


    public void setStrength(double f) {
        strength = f;
    }


    /**
     * Reads amplitudePhase, not the amplitude field; the amplitude and phase fields are copied
     * into amplitudePhase only by getAmplitudePhase.
     */
    public double getAmplitude() {
        return amplitudePhase.x;
    }



    public void setAmplitude(double amplitude) {
        amplitudePhase.set(amplitude, amplitudePhase.y);
    }



    public double getPhase() {
        return amplitudePhase.y;
    }


    public void setPhase(double phase) {
        amplitudePhase.set(amplitudePhase.x, phase);
    }


    /**
     * Copies the amplitude and phase fields into amplitudePhase and returns that field's own
     * Point4 rather than a new one.
     */
    public Point4 getAmplitudePhase() {
        amplitudePhase.set(amplitude, phase);
        return amplitudePhase;
    }


    /**
     * Writes the fields only; amplitudePhase keeps its values until the next getAmplitudePhase.
     */
    public void setAmplitudePhase(Point4 p) {
        amplitude = p.x;
        phase = p.y;
    }

    public final void reset() {
        active = true;
        // Dividing re1 and re2 by re3 turns each end point's homogeneous coords2 into plane x and
        // y.
        x1 = startPoint.coords2.re1 / startPoint.coords2.re3;
        y1 = startPoint.coords2.re2 / startPoint.coords2.re3;
        x2 = endPoint.coords2.re1 / endPoint.coords2.re3;
        y2 = endPoint.coords2.re2 / endPoint.coords2.re3;
        // A mass is bound only when the fallback is a Mass; otherwise the field keeps its earlier
        // value.
        if(startPoint.fallback instanceof Mass) {
            firstMass = (Mass) startPoint.fallback;
        }
        if(endPoint.fallback instanceof Mass) {
            secondMass = (Mass) endPoint.fallback;
        }
        // Type 1 takes the distance at start as the rest length, e.g. ends at (0,0) and (3,4) give
        // 5.
        if(type == 1) {
            restLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        }
    }

    public final void onStop() {
        active = false;
    }


    /**
	 * Connects the spring to its anchor segment and its two end points and
	 * sets strength, rest length and type of the spring.
	 * 
	 * @param anchor
	 * @param first
	 * @param second
	 * @param in_strength
	 * @param in_restLength
	 * @param in_type
	 */
    public void setParams(final PGElement anchor,
            final PGElement first,
            final PGElement second,
            final Complex in_strength,
            final Complex in_restLength,
            final Complex in_type) {
        // Each argument must already be of the cast type. anchor also gets this spring as its
        // fallback, and type keeps only the integer part of the re value.
        this.anchor = (SegmentElement) anchor;
        this.startPoint = (FreePointElement) first;
        this.endPoint = (FreePointElement) second;
        this.strength = in_strength.re;
        this.restLength = in_restLength.re;
        this.type = (int) in_type.re;
        anchor.setFallback(this);
    }


    /**
	 * Selects the environment at the given index among the construction's
	 * elements; an index of -1 keeps the current environment.
	 * 
	 * @param i
	 */
    public void setEnvironment(final Complex i) {
        int index;
        // The index is looked up in owner.primaryMode.elements, and the element there must be an
        // Environment.
        if((index = (int) i.re) != -1) {
            environment = (Environment) owner.primaryMode.elements.elementAt(index);
        }
    }


    public void setMotor(final Complex i, final Complex a, final Complex p) {
        int index;
        if((index = (int) i.re) != -1) {
            motor = (Motor) owner.primaryMode.elements.elementAt(index);
        }
        // Amplitude and phase are stored even when index -1 keeps the current motor.
        amplitudePhase.set(a.re, p.re);
    }


    public final void writeTo(final PrintWriter out, final SaveContext ctx) {
        out.println("behavior {Spring();");
        out.println("          setParams(" + anchor + "," + startPoint + "," + endPoint + "," + strength + "," + restLength + "," + type + ");");
        // The environment is written only when it is among the saved elements, so a spring on its
        // default Environment saves no setEnvironment line.
        if(ctx.elements.contains(environment)) {
            out.println("           setEnvironment(" + ctx.elements.indexOf(environment) + ");");
        }
        if(motor != null) {
            // If the motor is not among ctx.elements, indexOf gives -1, which setMotor reads back
            // as keeping the current motor.
            out.println("           setMotor(" + ctx.elements.indexOf(motor) + "," + amplitudePhase.x + "," + amplitudePhase.y + ");");
        }
        writeLevels(out, this, ctx);
        out.println("         }");
    }


    public final void onDetach() {
        // Casts without an instanceof check, so each end point's fallback must be a Mass or null
        // here; a null mass leaves that end at its point.
        firstMass = (Mass) startPoint.fallback;
        secondMass = (Mass) endPoint.fallback;
        double l0;
        if(type == 1 || type == 2) {
            if(motor != null) {
                // The motor scales the rest length by 1 minus its value times the amplitude, e.g.
                // restLength 2, valueAt 0.5 and amplitude 0.4 give 2 × 0.8 = 1.6.
                l0 = restLength * (1 - motor.valueAt(amplitudePhase.y) * amplitudePhase.x);
            } else {
                l0 = restLength;
            }
        } else {
            l0 = 0;
        }
        if(firstMass != null) {
            x1 = firstMass.sx;
            y1 = firstMass.sy;
        } else {
            x1 = startPoint.coords2.re1 / startPoint.coords2.re3;
            y1 = startPoint.coords2.re2 / startPoint.coords2.re3;
        }
        if(secondMass != null) {
            x2 = secondMass.sx;
            y2 = secondMass.sy;
        } else {
            x2 = endPoint.coords2.re1 / endPoint.coords2.re3;
            y2 = endPoint.coords2.re2 / endPoint.coords2.re3;
        }
        double length = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        if(type == 1 || type == 2 || type == 0) {
            // Hooke force along the line between the ends, proportional to the stretch length −
            // l0. For example, first end (3,0), second end (0,0), strength 1, l0 1 and
            // springstrength 1 give a length of 3 and forceX = −3 × 2 / 3 = −2, which pulls the
            // first end toward the second.
            forceX = -(x1 - x2) * strength * (length - l0) / (length) * environment.springstrength;
            forceY = -(y1 - y2) * strength * (length - l0) / (length) * environment.springstrength;
        } else {
            // Gravity and Coulomb forces need a Mass at both ends for mass and charge; with either
            // one missing, the force is zero.
            if(firstMass != null && secondMass != null) {
                if(type == 3) {
                    // Inverse-square attraction: the minus sign points the first mass toward the
                    // second, with magnitude strength × m1 × m2 / L².
                    forceX = -(x1 - x2) * strength * firstMass.mass * secondMass.mass / (length * length * length);
                    forceY = -(y1 - y2) * strength * firstMass.mass * secondMass.mass / (length * length * length);
                } else {
                    if(type == 4) {
                        // Without the minus sign, charges of the same sign push the first mass
                        // away from the second.
                        forceX = (x1 - x2) * strength * firstMass.charge * secondMass.charge / (length * length * length);
                        forceY = (y1 - y2) * strength * firstMass.charge * secondMass.charge / (length * length * length);
                    }
                }
            } else {
                forceX = forceY = 0.0;
            }
        }
        // Forces add to fx and fy, so they accumulate with other forces on the same mass; the
        // second mass gets the opposite force.
        if(firstMass != null) {
            firstMass.fx += forceX;
            firstMass.fy += forceY;
        }
        if(secondMass != null) {
            secondMass.fx -= forceX;
            secondMass.fy -= forceY;
        }
    }


    /**
	 * Return the energy, which is related to this spring.
	 */
    public final double computeEnergy() {
        double energy = 0.0;
        firstMass = (Mass) startPoint.fallback;
        secondMass = (Mass) endPoint.fallback;
        // effectiveRestLength and currentLength produce the same l0 and length that onDetach
        // computes inline.
        final int type = this.type;
        final double l0 = effectiveRestLength(type);
        final double length = currentLength();
        if(type == 1 || type == 2 || type == 0) {
            // energy of hooke's force
            energy = 0.5 * strength * (length - l0) * (length - l0) * environment.springstrength;
        } else {
            if(firstMass != null && secondMass != null) {
                if(type == 3) {
                    // Potentials of the inverse-square forces in onDetach: −strength × m1 × m2 / L
                    // for gravity and +strength × q1 × q2 / L for Coulomb.
                    energy = -strength * firstMass.mass * secondMass.mass / length;
                } else {
                    if(type == 4) {
                        energy = strength * firstMass.charge * secondMass.charge / length;
                    }
                }
            } else {
                energy = 0.0;
            }
        }
        return energy;
    }


    /**
	 * Compute the natural length of this spring respecting the actual phase of
	 * its motor.
	 */
    private double effectiveRestLength(final int type) {
        if(type == 1 || type == 2) {
            if(motor != null) {
                return restLength * (1 - motor.valueAt(amplitudePhase.y) * amplitudePhase.x);
            } else {
                return restLength;
            }
        } else {
            return 0;
        }
    }


    /**
	 * Compute the current length of this spring between its two end points.
	 */
    private double currentLength() {
        // Uses the masses cached by the last reset, onDetach or computeEnergy, and overwrites x1
        // to y2 as a side effect.
        if(firstMass != null) {
            x1 = firstMass.sx;
            y1 = firstMass.sy;
        } else {
            x1 = startPoint.coords2.re1 / startPoint.coords2.re3;
            y1 = startPoint.coords2.re2 / startPoint.coords2.re3;
        }
        if(secondMass != null) {
            x2 = secondMass.sx;
            y2 = secondMass.sy;
        } else {
            x2 = endPoint.coords2.re1 / endPoint.coords2.re3;
            y2 = endPoint.coords2.re2 / endPoint.coords2.re3;
        }
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
	 * Maps the name of an output value of the spring to its code.
	 */
    public final int modeCode(final String mode) {
        // "potential" and "pe" share code 104; unknown names go to Element.modeCode.
        if(mode.equals("l")) return 101;
        if(mode.equals("lrest")) return 102;
        if(mode.equals("ldiff")) return 103;
        if(mode.equals("potential")) return 104;
        if(mode.equals("pe")) return 104;
        return super.modeCode(mode);
    }


    /**
	 * Writes the output value with the given code into the reply.
	 */
    public final void applyTo(final int mode, final ValueNode reply) {
        Complex result = null;
        // A new Complex replaces reply.result only for codes above 100 up to 110; codes 101 to 104
        // then write their value as the first component with 0.0 as the second.
        if(mode > 100 && mode <= 110) {
            result = (Complex) (reply.result = reply.newComplex());
        }
        switch(mode) {
        case 101:
            result.setComponents(currentLength(), 0.0);
            return;
        case 102:
            result.setComponents(effectiveRestLength(type), 0.0);
            return;
        case 103:
            result.setComponents(effectiveRestLength(type) - currentLength(), 0.0);
            return;
        case 104:
            result.setComponents(computeEnergy(), 0.0);
            return;
        default:
            // Codes without a case here only log this warning.
            logger.warn("I do not offer field " + mode);
            break;
        }
    }
}
