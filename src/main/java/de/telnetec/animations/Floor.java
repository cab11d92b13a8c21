/*
 * Acts as a horizontal floor for every mass in the shared masses vector. In onUpdate, any mass
 * below the level taken from the target line is lifted to just above it and bounced. setParams
 * binds the target line, registers this behavior via setFallback and takes
 * owner.primaryMode.masses, so it must run before onUpdate. xdamp, ydamp and yoff are exposed
 * through evaluate and visitWith and written back by writeTo.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.ParseFailure;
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

public class Floor extends Element {
	public LineElement target;
	public Vector masses;
	public double xdamp = 0.05;
	public double ydamp = 0.5;
	public double yoff = 0.01;
	/***************************/
	/*                         */
	/*   Cinderella specific   */
	/*                         */
	/***************************/
	public static final AbstractAttribute YOFF = new DoubleRangeParameter(
			3, 4, 2, 23, 0.0, 0.25);

	/**
	 * The inherited TYPE_A and TYPE_B plus YOFF. In evaluate and visitWith, cases 21 and 22 serve
	 * xdamp and ydamp, and 23, YOFF's last constructor argument, serves yoff.
	 */
	public static Vector PROPERTIES = new Vector();

	static {
		PROPERTIES.add(TYPE_A);
		PROPERTIES.add(TYPE_B);
		PROPERTIES.add(YOFF);
	}

	public final Vector listChildren() {
		return PROPERTIES;
	}

	public final Object evaluate(AbstractAttribute d, GeometryFormatter master)
			throws EvalError {
		switch (d.ordinal) {
		case 21:
			return new Double(xdamp);
		case 22:
			return new Double(ydamp);
		case 23:
			return new Double(yoff);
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
		case 23:
			yoff = state.asDouble();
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

	public double getYoff() {
		return yoff;
	}

	public void setYoff(double yoff) {
		this.yoff = yoff;
	}

	/***************************/
	/*                         */
	/*       Justification     */
	/*                         */
	/***************************/

	public final void onUpdate() {
		// Floor level is -re3/re2 of the line's coords2; re1 is ignored, so the line is treated as
		// horizontal at that height.
		double vy = -target.coords2.re3 / target.coords2.re2;

		for (int i = 0; i < masses.size(); i++) {
			Mass m = (Mass) masses.elementAt(i);
			// Larger y counts as below the floor. The mass is placed yoff above the level, its
			// vertical speed is reversed and scaled by ydamp, and its horizontal speed is
			// multiplied by xdamp as a kept fraction. Level 5, yoff 0.01, sy 5.2, sy1 3, ydamp
			// 0.5: sy becomes 4.99 and sy1 -1.5.
			if (m.sy > vy) {
				m.sy = vy - yoff;
				m.sy1 = -m.sy1 * ydamp;
				m.sx1 *= xdamp;
			}
		}
	}

	/***************************/
	/*                         */
	/*    Java initializers    */
	/*                         */
	/***************************/

	public void setParams(PGElement target, Complex xd, Complex yd, Complex yo) {
		this.target = (LineElement) target;
		this.xdamp = xd.re;
		this.ydamp = yd.re;
		this.yoff = yo.re;
		target.setFallback(this);
		masses = owner.primaryMode.masses;
	}


	/***************************/
	/*                         */
	/*          Export         */
	/*                         */
	/***************************/

	public final void writeTo(PrintWriter output, SaveContext info) {
		output.println("behavior {Floor();");

		output
				.println("          setParams(" + target + "," + xdamp + ","
						+ ydamp + "," + yoff + ");");

		writeLevels(output, this, info);

		output.println("         }");
	}
}
