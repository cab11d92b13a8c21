/*
 * Sun pulls every mass point listed in owner.primaryMode.masses toward a center point. The force
 * equals the sun's mass times the point's mass over the squared distance. onDetach recomputes that
 * force and adds it each time it runs. mass is an editable attribute reached through descriptors
 * and the ordinal switches.
 */
package de.telnetec.animations;

import app.geometry.DoubleRangeParameter;
import app.geometry.ParseFailure;
import app.geometry.FreePointElement;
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

public class Sun extends Element {

	public FreePointElement center;

	/**
	 * Strength of the attraction, 0.1 by default.
	 */
	private double mass = 0.1;

	public Vector masses;

	public final static AbstractAttribute massDescriptor = new DoubleRangeParameter(
			3, 6, 1, 18, 0.0, 3.0);

	public static Vector descriptors = new Vector();
	static {
		descriptors.add(massDescriptor);
	}

	public Sun() {

	}

	public final Object evaluate(final AbstractAttribute v,
			final GeometryFormatter n) throws EvalError {
		switch (v.ordinal) {
		case 18:
			return new Double(mass);
		default:
			return super.evaluate(v, n);
		}
	}

	public final void visitWith(final AbstractAttribute v,
			final ValueConverter n) throws ParseFailure, EvalError {
		switch (v.ordinal) {
		case 18:
			mass = n.asDouble();
			return;
		default:
			super.visitWith(v, n);
			return;
		}
	}

	public final Vector listChildren() {
		return descriptors;
	}

	public double getMass() {
		return mass;
	}

	public void setMass(double m) {
		mass = m;
	}

	public final void onDetach() {
		// The list is read again on each call, so mass points added later are included.
		masses = owner.primaryMode.masses;
		double x1 = center.coords2.re1 / center.coords2.re3;
		double y1 = center.coords2.re2 / center.coords2.re3;

		for (int i = 0; i < masses.size(); i++) {
			Mass pp = (Mass) masses.elementAt(i);
			double x2 = pp.sx;
			double y2 = pp.sy;
			double length = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
					* (y1 - y2));
			// The force points from the mass point to the center, e.g. center (0,0), point (2,0),
			// sun mass 0.1 and point mass 1 give a length of 2 and forceX = −2 × 0.1 / 8 = −0.025.
			double forceX = (x1 - x2) * mass * pp.mass
					/ (length * length * length);
			double forceY = (y1 - y2) * mass * pp.mass
					/ (length * length * length);
			// The pair force is added to the point's accumulated force.
			pp.fx += forceX;
			pp.fy += forceY;
		}
	}

	/**
	 * Sets the center point and the mass of the sun, which attracts all mass
	 * points of the construction.
	 * 
	 * @param ce
	 * @param m
	 */
	public void setParams(PGElement ce, Complex m) {
		// Only the re part of m is used, and ce must be a FreePointElement.
		center = (FreePointElement) ce;
		mass = m.re;
	}

	public final void writeTo(PrintWriter out, SaveContext ctx) {
		out.println("behavior {Sun();");
		out.println("          setParams(" + center + "," + mass + ");");
		writeLevels(out, this, ctx);
		out.println("         }");
	}
}
