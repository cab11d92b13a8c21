/*
 * Simulates one point mass attached to a free point, with position sx,sy and velocity sx1,sy1.
 * Forces are summed into fx,fy by this class's onDetach (friction) and by behaviors such as
 * Environment and Gravity, while Bouncer and Floor change position and velocity directly. A
 * stepping cycle saves state in onDraw, records derivatives per level with setLevel and combines
 * them in applyValues. onEnter either follows a dragged point or moves the point to the computed
 * position. Settings, a script writer and analysis values are exposed through evaluate, visitWith,
 * writeTo, modeCode and applyTo.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.ParseFailure;
import app.geometry.ValueNode;
import app.geometry.FreePointElement;
import app.geometry.AbstractAttribute;
import app.geometry.IntRangeParameter;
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

public class Mass extends Element {
	public Vec offset = new Vec();
	public FreePointElement point;
	public double mass = 1.0;

	public int charge = 0;
	public double friction = 0.0;
	/**
	 * Damping rate -ln(1 - friction), set by setFriction and recomputed by onDetach.
	 */
	public double friction_ = 0.0;
	public boolean limitspeed = false;
	public boolean fixed = false;

	public double fx = 0, fy = 0;

	/**
	 * sx1,sy1 is the velocity, advanced from fx/mass by applyValues.
	 */
	public double sx1 = 0, sy1 = 0;
	public double sx,sy;
	public double px,py; // position

	// earlier positions while the point is dragged
	public double oldx1,oldy1,oldx2,oldy2,oldx3,oldy3,oldx4,oldy4;

	public Mass() {
		new Complex();
	}

	/***************************/
	/*                         */
	/*   Cinderella specific   */
	/*                         */
	/***************************/
	public static final AbstractAttribute MASS = new DoubleRangeParameter(3,
			0, 1, 25, 0.0, 3.0);

	public static final AbstractAttribute FRICTION = new DoubleRangeParameter(
			3, 0, 2, 26, 0.0, 1.0);

	public static final AbstractAttribute CHARGE = new IntRangeParameter(3,
			0, 3, 27, -5, 5);
	
	public static final AbstractAttribute FIXED = new NodeVisitable(3, 0, 4,
			28);

	public static final AbstractAttribute LIMITSPEED = new NodeVisitable(3,
			0, 5, 29);

	public static Vector PROPERTIES = new Vector();

	static {
		PROPERTIES.add(MASS);
		PROPERTIES.add(FRICTION);
		PROPERTIES.add(CHARGE);
		PROPERTIES.add(FIXED);
		PROPERTIES.add(LIMITSPEED);
	}

	public final Vector listChildren() {
		return PROPERTIES;
	}

	public final Object evaluate(AbstractAttribute d, GeometryFormatter master)
			throws EvalError {
		switch (d.ordinal) {
		case 25:
			return new Double(mass);
		case 26:
			return new Double(friction);
		case 27:
			return new Integer(charge);
		case 28:
			return PGElement.toBoolean(fixed);
		case 29:
			return PGElement.toBoolean(limitspeed);
		}
		return super.evaluate(d, master);
	}

	public final void visitWith(AbstractAttribute d, ValueConverter state)
			throws ParseFailure, EvalError {
		switch (d.ordinal) {
		case 25:
			mass = state.asDouble();
			return;
		case 26:
			friction = state.asDouble();
			return;
		case 27:
			charge = state.asInt();
			return;
		case 28:
			fixed = state.asBoolean();
			return;
		case 29:
			limitspeed = state.asBoolean();
			return;

		}
		super.visitWith(d, state);
	}

	public boolean getFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
	
	public boolean getLimitSpeed() {
		return limitspeed;
	}

	public void setLimitSpeed(boolean limitspeed) {
		this.limitspeed = limitspeed;
	}

	public double getMass() {
		return mass;
	}

	public void setMass(double mass) {
		this.mass = mass;
	}

	public double getFriction() {
		return friction;
	}

	public void setFriction(double friction) {
		this.friction = friction;
		// Keeps friction_ in step with friction; friction 0.5 gives ln 2, about 0.693.
		this.friction_ = -Math.log(1 - friction);
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public final void snapToAnchor() {
		// The point's homogeneous coordinates divided by re3 set both the simulated position and
		// px,py.
		sx = px = point.coords2.re1 / point.coords2.re3;
		sy = py = point.coords2.re2 / point.coords2.re3;
	}

	public final void reset() {
		snapToAnchor();
	}

	public final void onRelease() {
		snapToAnchor();
	}

	/**
	 * Stopping clears accumulated force and velocity but leaves the position.
	 */
	public final void onStop() {
		fx = fy = 0.0;
		sx1 = sy1 = 0.0;
	}

	/***************************/
	/*                         */
	/*    Java initializers    */
	/*                         */
	/***************************/

	public void setParams(PGElement point, Complex mass, Complex friction,
			Boolean limit) {
		this.point = (FreePointElement) point;
		this.mass = mass.re;
		// The script value is stored as its complement, and writeTo writes 1 - friction back, so
		// the round trip returns the original number.
		this.friction = 1.0 - friction.re;
		this.limitspeed = limit;
		point.setFallback(this);
	}

	public void setCharge(Complex charge) {
		this.charge = (int) charge.re;
	}

	/**
	 * A private Environment with default settings until setEnvironment picks a shared one.
	 */
	public Environment environment = new Environment();

	public void setEnvironment(Complex env) {
		int e = (int) env.re;
		// -1 keeps the private default; any other value indexes owner.primaryMode.elements, and
		// the element there must be an Environment or the cast throws.
		if (e != -1)
			environment = (Environment) owner.primaryMode.elements.elementAt(e);
	}

	/***************************/
	/*                         */
	/*          Export         */
	/*                         */
	/***************************/

	public final void writeTo(PrintWriter output, SaveContext info) {
		output.println("behavior {Mass();");

		output.println("          setParams(" + point + "," + mass + ","
				+ (1.0 - friction) + "," + limitspeed + ");");
		if (charge != 0)
			output.println("          setCharge(" + charge + ");");

		// setEnvironment is written only for an environment found in info.elements, using its
		// index in that list.
		if (info.elements.contains(environment))
			output.println("           setEnvironment("
					+ info.elements.indexOf(environment) + ");");

		writeLevels(output, this, info);

		output.println("         }");
	}

	// numerical integration: saved state and per-level values

	public double savedx = 0, savedy = 0;
	public double savedvx = 0, savedvy = 0;

	/**
	 * Ten slots per quantity, so level and index arguments must stay between 0 and 9; setLevel,
	 * setIndex and setMode all share these arrays.
	 */
	public double[] x_ = new double[10];
	public double[] y_ = new double[10];
	public double[] sx_ = new double[10];
	public double[] sy_ = new double[10];

	public final void setWidth(double w) {
		

		sx = px = point.coords2.re1 / point.coords2.re3;
		sy = py = point.coords2.re2 / point.coords2.re3;

		timestep = w;
		clearForces();
	}


	public double timestep;

	public final void clearForces() {
		fx = fy = 0.0;		
	}

	public final void onDetach() {
	    
	    // Above speed 0.1 with limitspeed on, the factor f=0.1/cv shrinks the kept fraction, and
	    // environment friction reduces it further.
	    double cv=Math.sqrt(sx1*sx1+sy1*sy1);
		
		double f=1.0;
		
		if(cv>0.1&&limitspeed)
			f=0.1/cv;
		
		f*=(1-environment.friction);
		
		// friction_ is minus the log of the fraction of speed kept. With stored friction 0,
		// environment friction 0.1 and no limit, f=0.9 and friction_≈0.105; with limitspeed and
		// speed 0.5, f=0.2*0.9=0.18 and friction_≈1.71.
		friction_ = -Math.log((1 - friction) * f);
		// m*sx'=fx'-d*sx		
		fx += -friction_ * sx1 * mass;
		fy += -friction_ * sy1 * mass;
	}

	// save pos and speed
	public final void onDraw() {
		savedx = sx;
		savedy = sy;
		savedvx = sx1;
		savedvy = sy1;
	}

	// restore pos and speed
	public final void onAttach() {
		sx = savedx;
		sy = savedy;
		sx1 = savedvx;
		sy1 = savedvy;
	}

	public final void setLevel(int l) {
		x_[l] = sx1;
		y_[l] = sy1;
		// Level l holds the state's derivative: velocity for position and fx/mass for velocity.
		sx_[l] = fx / mass;
		sy_[l] = fy / mass;
	}

	public final void applyValues(double w, int c, double[] co) {
		// Each call restarts from the state saved by onDraw, so it can be repeated with different
		// weights. With one level, co={1}, savedx 1, x_[0] 2 and timestep 0.1, sx becomes 1.2.
		sx = savedx;
		sy = savedy;

		sx1 = savedvx;
		sy1 = savedvy;

		for (int i = 0; i < c; i++) { // sum up levels to gain result
			sx += co[i] * x_[i] * timestep;
			sy += co[i] * y_[i] * timestep;

			sx1 += co[i] * sx_[i] * timestep;
			sy1 += co[i] * sy_[i] * timestep;
		}
	}

	public final void setIndex(int index) {
		// Unlike setLevel, this stores the state itself, overwriting whatever derivative the slot
		// held.
		x_[index] = sx;
		y_[index] = sy;
		sx_[index] = sx1;
		sy_[index] = sy1;
	}

	public final void setMode(int mode) {
		sx = x_[mode];
		sy = y_[mode];
		sx1 = sx_[mode];
		sy1 = sy_[mode];
	}

	/***************************/
	/*                         */
	/*       Justification     */
	/*                         */
	/***************************/

	public final void onEnter() {

		if (owner.primaryMode.movingElement == point) {
			// the dragged point drives the mass; speed from its recent positions

			oldx4 = oldx3;
			oldy4 = oldy3;
			
			oldx3 = oldx2;
			oldy3 = oldy2;

			oldx2 = oldx1;
			oldy2 = oldy1;

			oldx1 = sx;
			oldy1 = sy;

			sx = point.coords2.re1 / point.coords2.re3;
			sy = point.coords2.re2 / point.coords2.re3;

			fx = fy = 0.0;

			// After the shift, oldx4 holds the position from four calls earlier, so this is that
			// four-call displacement halved; a point moving 1 per call gives speed 2.
			sx1 = (sx - oldx4)/2;
			sy1 = (sy - oldy4)/2;
		} else {
			offset.setValues(sx, sy, 1.0);
			// The simulated position is written back to the point as homogeneous (sx,sy,1).
			owner.construction.moveElement(point, offset);
		}
	}

	public final double measure(int a, int b) {
		// Squared distance between two stored slots over all four components, zero when they
		// match.
		double d = 0;
		d += (x_[a] - x_[b]) * (x_[a] - x_[b]);
		d += (y_[a] - y_[b]) * (y_[a] - y_[b]);
		d += (sx_[a] - sx_[b]) * (sx_[a] - sx_[b]);
		d += (sy_[a] - sy_[b]) * (sy_[a] - sy_[b]);

		return d;
	}

	public final double kineticEnergy() {
		return 0.5 * mass * (sx1 * sx1 + sy1 * sy1);
	}

	/*************************/
	/**/
	/* Methods for analysis */
	/**/
	/*************************/

	private static final int xvelo = 111;
	private static final int yvelo = 112;
	private static final int velolength = 113;
	private static final int xforce = 114;
	private static final int yforce = 115;
	private static final int forcelength = 116;
	private static final int kineticenergy = 117;

	public final int modeCode(String mode) {
		// Both "kinetic" and "ke" map to the kinetic energy code; unknown names go to Element.
		if (mode.equals("vx"))
			return xvelo;
		if (mode.equals("vy"))
			return yvelo;
		if (mode.equals("v"))
			return velolength;
		if (mode.equals("fx"))
			return xforce;
		if (mode.equals("fy"))
			return yforce;
		if (mode.equals("f"))
			return forcelength;
		if (mode.equals("kinetic"))
			return kineticenergy;
		if (mode.equals("ke"))
			return kineticenergy;

		return super.modeCode(mode);
	}

	public final void applyTo(int mode, ValueNode reference) {

		Complex result = null;

		// Any mode from 101 to 130 gets a fresh complex in reference.result. The switch sets its
		// real part for the seven codes from modeCode and its imaginary part to 0.
		if (mode > 100 && mode <= 130) {
			reference.result = reference.newComplex();
			result = (Complex) reference.result;
		}

		switch (mode) {

		case xvelo:
			result.setComponents(sx1, 0.0);
			break;
		case yvelo:
			result.setComponents(sy1, 0.0);
			break;

		case velolength:
			result.setComponents(Math.sqrt(sx1 * sx1 + sy1 * sy1), 0.0);
			break;

		case xforce:
			result.setComponents(fx, 0.0);
			break;
		case yforce:
			result.setComponents(fy, 0.0);
			break;
		case forcelength:
			result.setComponents(Math.sqrt(fx * fx + fy * fy), 0.0);
			break;
		case kineticenergy:
			result.setComponents(kineticEnergy(), 0.0);
			break;
		default:
			break;
		}
	}
}
