/*
 * Holds global simulation settings and adds interaction forces to every mass in
 * owner.primaryMode.masses. onDetach accumulates into each Mass's fx,fy in three passes. It adds
 * pairwise inverse-square attraction scaled by mass when massinteraction is on, and pairwise
 * inverse-square forces between nonzero charges, with like signs repelling, when chargeinteraction
 * is on. It also adds a constant +y pull when gravity is positive. friction is read by each Mass's
 * own onDetach through its environment field. writeTo emits a script that setParams and the
 * no-argument flag setters read back.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.ParseFailure;
import app.geometry.ClassHandle;
import app.geometry.AbstractAttribute;
import app.geometry.Element;
import app.geometry.NodeVisitable;
import app.geometry.EvalError;
import app.geometry.GeometryFormatter;
import app.geometry.SaveContext;
import app.geometry.ValueConverter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Environment extends Element {
	public double springstrength = 0.2;

	public double gravity = 0.0;
	public double friction = 0.1;
	
	public boolean massinteraction = false;
	public boolean chargeinteraction = false;

	/***************************/
	/*                         */
	/*   Cinderella specific   */
	/*                         */
	/***************************/

	// resolves this class's handle before its attributes are created
	static {
		ClassHandle.fromName("de.telnetec.animations.Environment");
	}

	public static final AbstractAttribute SPRINGSTRENGTH = new DoubleRangeParameter(
			4, 0, 5, 35, 0.0, 0.5);
	public static final AbstractAttribute GRAVITY = new DoubleRangeParameter(
			4, 0, 6, 36, 0.0, 0.5);
	public static final AbstractAttribute FRICTION = new DoubleRangeParameter(
			4, 0, 7, 37, 0.0, 0.4);
	
	public static final AbstractAttribute MASSINTERACTION = new NodeVisitable(
			4, 0, 8, 38);
	public static final AbstractAttribute CHARGEINTERACTION = new NodeVisitable(
			4, 0, 9, 39);

	public static Vector PROPERTIES = new Vector();

	static {
		PROPERTIES.add(SPRINGSTRENGTH);
		PROPERTIES.add(GRAVITY);
		PROPERTIES.add(FRICTION);
		PROPERTIES.add(MASSINTERACTION);
		PROPERTIES.add(CHARGEINTERACTION);
	}

	public final Vector listChildren() {
		return PROPERTIES;
	}

	public final Object evaluate(AbstractAttribute d, GeometryFormatter master)
			throws EvalError {
		// Case numbers 35 to 39 match the last integer argument of each attribute constructor
		// above.
		switch (d.ordinal) {
		case 35:
			return new Double(springstrength);
		case 36:
			return new Double(gravity);
		case 37:
			return new Double(friction);
		case 38:
			return PGElement.toBoolean(massinteraction);
		case 39:
			return PGElement.toBoolean(chargeinteraction);
		}
		return super.evaluate(d, master);
	}

	public final void visitWith(AbstractAttribute d, ValueConverter state)
			throws ParseFailure, EvalError {
		switch (d.ordinal) {
		case 35:
			springstrength = state.asDouble();
			return;
		case 36:
			gravity = state.asDouble();
			return;
		case 37:
			friction = state.asDouble();
			return;
		case 38:
			massinteraction = state.asBoolean();
			return;
		case 39:
			chargeinteraction = state.asBoolean();
			return;
		}
		super.visitWith(d, state);
	}
	
	public boolean getMassInteraction(){
		return massinteraction;
	}
	
	public void setMassInteraction(boolean massinteraction){
		this.massinteraction = massinteraction;
	}

	public boolean getChargeInteraction(){
		return chargeinteraction;
	}
	
	public void setChargeInteraction(boolean chargeinteraction){
		this.chargeinteraction = chargeinteraction;
	}

	public double getSpringstrength() {
		return springstrength;
	}

	public void setSpringstrength(double springstrength) {
		this.springstrength = springstrength;
	}

	public double getGravity() {
		return gravity;
	}

	public void setGravity(double gravity) {
		this.gravity = gravity;
	}

	public double getFriction() {
		return friction;
	}

	public void setFriction(double friction) {
		this.friction = friction;
	}

    public final void onDetach() {
        Mass m1, m2;
        double x1, y1, x2, y2;
        Vector masses = owner.primaryMode.masses;

        // Each unordered pair is visited once, since j starts after i, and both masses get the
        // same amount with opposite signs. For masses of 1 at (0,0) and (2,0): d=2 and vx=-0.25,
        // so m1.fx rises by 0.25 toward m2 and m2.fx falls by 0.25.
        if (massinteraction)
            for (int i = 0; i < masses.size() - 1; i++)
                for (int j = i + 1; j < masses.size(); j++) {
                    m1 = (Mass) masses.elementAt(i);
                    x1 = m1.sx;
                    y1 = m1.sy;
                    m2 = (Mass) masses.elementAt(j);
                    x2 = m2.sx;
                    y2 = m2.sy;
                    double d = Math
                            .sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                                    * (y1 - y2));
                    // Dividing the offset by d cubed gives a force of size m1.mass*m2.mass/d²
                    // along the line between the masses; both updates below scale it by m1.mass.
                    double vx = (x1 - x2) * m1.mass * m2.mass / (d * d * d);
                    double vy = (y1 - y2) * m1.mass * m2.mass / (d * d * d);
                    m1.fx -= vx * m1.mass;
                    m1.fy -= vy * m1.mass;

                    m2.fx += vx * m1.mass;
                    m2.fy += vy * m1.mass;

                }

        if (chargeinteraction)
            for (int i = 0; i < masses.size() - 1; i++) {
                m1 = (Mass) masses.elementAt(i);

                // Uncharged masses exert and feel no charge force, so they are skipped in both the
                // outer and the inner loop.
                if (m1.charge == 0)
                    continue;
                

                for (int j = i + 1; j < masses.size(); j++) {
                    x1 = m1.sx;
                    y1 = m1.sy;
                    m2 = (Mass) masses.elementAt(j);
                    
                    if (m2.charge == 0)
                        continue;
                    
                    x2 = m2.sx;
                    y2 = m2.sy;
                    double d = Math
                            .sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                                    * (y1 - y2));
                    double vx = (x1 - x2) * m1.charge * m2.charge
                            / (d * d * d);
                    double vy = (y1 - y2) * m1.charge * m2.charge
                            / (d * d * d);
                    // Signs are the reverse of the mass case. With charges 1 and 1 at (0,0) and
                    // (2,0), vx=-0.25 and m1.fx drops by 0.25, pushing like charges apart;
                    // opposite charges flip the sign of vx and attract.
                    m1.fx += vx * m1.mass;
                    m1.fy += vy * m1.mass;

                    m2.fx -= vx * m1.mass;
                    m2.fy -= vy * m1.mass;

                }
            }


        // Only positive gravity is applied, as gravity*mass added to fy; a zero or negative
        // setting has no effect.
        if (gravity > 0.0)
            for (int i = 0; i < masses.size(); i++) {
                m1 = (Mass) masses.elementAt(i);
                m1.fy = m1.fy + gravity * m1.mass;
            }
    }


	/***************************/
	/*                         */
	/*    Java initializers    */
	/*                         */
	/***************************/

	public void setParams(Complex ss, Complex gr, Complex fr) {
		// Only the real parts of the script's complex arguments are used.
		this.springstrength = ss.re;
		this.gravity = gr.re;
		this.friction = fr.re;
	}

	/**
	 * No-argument flag setters match the calls writeTo emits, which appear only when a flag is
	 * true, so a reloaded script with neither call keeps the false defaults.
	 */
	public void setMassInteraction() {
		this.massinteraction = true;
	}

	public void setChargeInteraction() {
		this.chargeinteraction = true;
	}

	/***************************/
	/*                         */
	/*          Export         */
	/*                         */
	/***************************/

	public final void writeTo(PrintWriter output, SaveContext info) {
		output.println("behavior {Environment();");

		output.println("          setParams(" + springstrength + "," + gravity
				+ "," + friction + ");");

		if (massinteraction)
			output.println("          setMassInteraction();");
		
		if (chargeinteraction)
			output.println("          setChargeInteraction();");

		writeLevels(output, this, info);

		output.println("         }");
	}
}
