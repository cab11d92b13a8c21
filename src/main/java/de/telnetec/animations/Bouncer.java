/*
 * Reflects masses off the segment between two free points. In onUpdate, any mass in the shared
 * masses vector whose latest step crosses segment A-B is put back at its px,py position and given
 * a mirrored velocity, damped separately along and across the segment. setParams must run first:
 * it binds A, B and the target line and takes owner.primaryMode.masses by reference. When
 * motorChanger is set, each crossing also flips the sign of owner.primaryMode.modeSwitch.gain.
 */
package de.telnetec.animations;

import app.geometry.ParseFailure;
import app.geometry.FreePointElement;
import app.geometry.AbstractAttribute;
import app.geometry.Element;
import app.geometry.NodeVisitable;
import app.geometry.EvalError;
import app.geometry.GeometryFormatter;
import app.geometry.LineElement;
import app.geometry.SaveContext;
import app.geometry.ValueConverter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

public class Bouncer extends Element {
	public LineElement target;
	public FreePointElement A, B;
	public Vector masses;
	public double xdamp;
	public double ydamp;
	/***************************/
	/*                         */
	/*   Cinderella specific   */
	/*                         */
	/***************************/
	public static final AbstractAttribute MOTORCHANGER = new NodeVisitable(
	        3, 4, 7, 30);
	
	public boolean motorChanger;

	/**
	 * Attribute list returned by listChildren: the motor-changer flag plus the inherited TYPE_A
	 * and TYPE_B.
	 */
	public static Vector PROPERTIES = new Vector();

	static {
		PROPERTIES.add(MOTORCHANGER);
		PROPERTIES.add(TYPE_A);
		PROPERTIES.add(TYPE_B);
	}

	public final Vector listChildren() {
		return PROPERTIES;
	}

	public final Object evaluate(AbstractAttribute d, GeometryFormatter master)
			throws EvalError {
		// Cases 21 and 22 serve the damping values and 30 the flag, the same number passed last to
		// MOTORCHANGER's constructor; other ordinals go to Element.
		switch (d.ordinal) {
		case 21:
			return new Double(xdamp);
		case 22:
			return new Double(ydamp);
		case 30:
		    return PGElement.toBoolean(motorChanger);
		}
		return super.evaluate(d, master);
	}

	public final void visitWith(AbstractAttribute d, ValueConverter state)
			throws ParseFailure, EvalError {
		switch (d.ordinal) {
		case 21:
			xdamp = state.asDouble();
			return;
		case 22:
			ydamp = state.asDouble();
			return;
		case 30:
		    motorChanger = state.asBoolean();
		    return;
		}
		super.visitWith(d, state);
	}

	public double getXdamp() {
		return xdamp;
	}

	public void setXdamp(double xdamp) {
		this.xdamp = xdamp;
	}

	public double getYdamp() {
		return ydamp;
	}

	public void setYdamp(double ydamp) {
		this.ydamp = ydamp;
	}

	public boolean isMotorChanger() {
		return motorChanger;
	}

	public boolean getMotorChanger() {
		return motorChanger;
	}

	public void setMotorChanger(boolean motorChanger) {
		this.motorChanger = motorChanger;
	}

	/***************************/
	/*                         */
	/*       Justification     */
	/*                         */
	/***************************/

	

	public final double crossSign(double x1, double y1, double x2, double y2,
			double x3, double y3) {
		// Twice the signed area of the triangle formed by the three points. Its sign tells which
		// side of the line through the first two points the third lies on, and zero means
		// collinear; for (0,0),(1,0),(0,1) it gives 1.
		return x2 * y3 - x3 * y2 + x3 * y1 - x1 * y3 + x1 * y2 - x2 * y1;
	}

	public final void onUpdate() {
		double x1, y1, x2, y2;
		x1 = A.coords2.re1 / A.coords2.re3;
		y1 = A.coords2.re2 / A.coords2.re3;

		x2 = B.coords2.re1 / B.coords2.re3;
		y2 = B.coords2.re2 / B.coords2.re3;


		double len = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

		// Unit vector pointing from B to A.
		double nx = (x1 - x2) / len;
		double ny = (y1 - y2) / len;	

		for (int i = 0; i < masses.size(); i++) {
			Mass m = (Mass) masses.elementAt(i);
			double cx = m.sx;
			double cy = m.sy;
			double spx = m.px;
			double spy = m.py;

			// the mass's last step crosses the segment A-B
			if (crossSign(x1, y1, x2, y2, cx, cy)
					* crossSign(x1, y1, x2, y2, spx, spy) < 0
					&& (crossSign(x1, y1, cx, cy, spx, spy)
							* crossSign(x2, y2, cx, cy, spx, spy) < 0)) {
				
				if(motorChanger)
				    owner.primaryMode.modeSwitch.gain *= -1.0;
				
				// vn is the saved velocity's component along the segment, vt its component along
				// the normal (ny,-nx).
				double vn = nx * m.savedvx + ny * m.savedvy;
				double vt = ny * m.savedvx - nx * m.savedvy;

				// Going back to px,py keeps the mass on the side it came from. The new velocity
				// keeps the along-segment part scaled by 1-xdamp and reverses the normal part
				// scaled by 1-ydamp. With A=(1,0), B=(0,0), saved velocity (2,-3), xdamp 0 and
				// ydamp 0.5: vn=2, vt=3, new velocity (2,1.5).
				m.sx = m.px;
				m.sy = m.py;
				m.sx1 = nx * vn * (1 - xdamp);
				m.sy1 = ny * vn * (1 - xdamp);
				m.sx1 += -ny * vt * (1 - ydamp);
				m.sy1 += nx * vt * (1 - ydamp);
				
			}
		}
	}

	/***************************/
	/*                         */
	/*    Java initializers    */
	/*                         */
	/***************************/

	public void setParams(PGElement target, PGElement a, PGElement b,
			Complex xd, Complex yd, Boolean motorChanger) {
		this.target = (LineElement) target;
		this.A = (FreePointElement) a;
		this.B = (FreePointElement) b;
		this.xdamp = xd.re;
		this.ydamp = yd.re;
		this.motorChanger = motorChanger;
		target.setFallback(this);
		masses = owner.primaryMode.masses;
	}


	/***************************/
	/*                         */
	/*          Export         */
	/*                         */
	/***************************/

	public final void writeTo(PrintWriter output, SaveContext info) {
		// The setParams call lists its arguments in the order setParams takes them, so the saved
		// block rebuilds this behavior.
		output.println("behavior {Bouncer();");

		output
				.println("          setParams(" + target + "," + A + "," + B
						+ "," + xdamp + "," + ydamp + ","+ motorChanger + ");");

		writeLevels(output, this, info);

		output.println("         }");
	}
}
