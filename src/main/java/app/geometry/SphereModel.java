/*
 * Converts between screen points and world vectors through a disc of a given pixel radius around a
 * center. toWorld lifts a screen point onto the unit sphere, applies the matrix and multiplies by
 * scale. toScreen and project go the other way: they multiply by inverseScale, invert and
 * normalize the vector, apply the matrix's second transform and flip the result to the front half.
 * onLayoutUpdate reads the scale pair and all eighteen matrix entries from named parameters.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Maps between screen points and a sphere of radius pixels around center, using the matrix
 * and scale factors.
 */
public final class SphereModel extends CoordinateTransform {

    public Point    center = new Point();
    public int      radius;
    private double   unitRadius;
    public double   scale = 1.0;
    public double   inverseScale = 1.0;
    public Matrix32 matrix = new Matrix32();

    public SphereModel(double unitRadius) {
	this.unitRadius = unitRadius;
    }

    private Vec sphereVec = new Vec();
    private Vec viewVec = new Vec();

    public final void pointToWorld(Point p_, Vec v_) {
	toWorld(p_.x, p_.y, v_);
    }

    public final void toWorld(double x, double y, Vec v_) {

	// Only a unit radius factor is supported, and any other value throws before anything is
	// computed.
	if (unitRadius != 1.0) throw new UnsupportedOperationException("toVec auf Background... nicht gut");

	// Offsets are measured in radius units and lifted onto the unit sphere. With radius
	// 100, a point 60 px right of center gives dx 0.6 and dz 0.8. Outside the disc, dz is clamped
	// to 0.
	final double dx = (x-center.x)/radius;
	final double dy = (y-center.y)/radius;
	final double dt = 1 - dx*dx - dy*dy;
	final double dz = dt > 0.0 ? Math.sqrt(dt) : 0.0;

	//dz im schlimmsten fall 0, dann umso groesser dx aber < 1    vice versa
	sphereVec.setValues(dx,dy,dz);

	matrix.transform(sphereVec, v_);
	v_.re1 *= scale;
	v_.re2 *= scale;
	v_.im1 *= scale;
	v_.im2 *= scale;
    }

    public final boolean toScreen (Vec v, Point p) {
	viewVec.set(v);
	viewVec.re1 *= inverseScale;
	viewVec.re2 *= inverseScale;
	viewVec.im1 *= inverseScale;
	viewVec.im2 *= inverseScale;

	viewVec.invert();
	viewVec.normalize();
	matrix.transformSecond(viewVec, sphereVec);
	// A point on the back half is mirrored through the center, so a vector and its negative map to
	// the same screen point.
	if (sphereVec.re3<0) sphereVec.scale(-1.0);
	//sphereVec enthaelt jetzt den Punkt auf der Kugel fuer unsere Koordinatentransf

	p.move((int)(unitRadius * sphereVec.re1 * radius + center.x),
	       (int)(unitRadius * sphereVec.re2 * radius + center.y));
	return true;
    }

    /**
     * Same as toScreen, but the fractional position is kept in a Point4 instead of being truncated
     * to ints.
     */
    public final boolean project (Vec v, Point4 p) {
	viewVec.set(v);
	viewVec.re1 *= inverseScale;
	viewVec.re2 *= inverseScale;
	viewVec.im1 *= inverseScale;
	viewVec.im2 *= inverseScale;

	viewVec.invert();
	viewVec.normalize();
	matrix.transformSecond(viewVec, sphereVec);
	if (sphereVec.re3<0) sphereVec.scale(-1.0);
	//sphereVec enthaelt jetzt den Punkt auf der Kugel fuer unsere Koordinatentransf

	p.set(unitRadius * sphereVec.re1 * radius + center.x,
	       unitRadius * sphereVec.re2 * radius + center.y);
	return true;
    }


    /**
     * Here only x and y are divided by scale before normalizing. A zero vector gives norm 0, the
     * divisions give NaN, and the casts turn these into 0, placing the point at the center.
     */
    public final boolean toScreenCoords (double x, double y, double z, Point p) {
	x /= scale;
	y /= scale;
	final double norm = Math.sqrt(x*x + y*y + z*z);

	x /= norm;
	y /= norm;
	z /= norm;

	double sx = matrix.dotRow0(x,y,z);
	double sy = matrix.dotRow1(x,y,z);
	double sz = matrix.dotRow2(x,y,z);

	// Negative depth flips x and y, matching the hemisphere flip in toScreen.
	if (sz<0) p.move((int)(-sx * radius + center.x),
			(int)(-sy * radius + center.y));
	else      p.move((int)(sx * radius + center.x),
			(int)(sy * radius + center.y));
	return true;
    }

    public final void onLayoutUpdate(Listener2 h) {
	// A missing or malformed parameter throws, and the message is printed; values parsed before it
	// stay set.
	try {
	    scale        = (new Double(h.getParameter("scal" ))).doubleValue();
	    inverseScale = (new Double(h.getParameter("scalinv"))).doubleValue();
	} catch (Exception ee)	{
	    System.out.println("Error in HTML: check scal and scalinv");
	}
        // The matrix is replaced before parsing, so a failed parse leaves a partly filled fresh
        // matrix rather than the previous one.
        matrix = new Matrix32();
	try	{
	    matrix.m00 =         (new Double(h.getParameter("mapxx"))).doubleValue();
	    matrix.m01 =         (new Double(h.getParameter("mapxy"))).doubleValue();
	    matrix.m02 =         (new Double(h.getParameter("mapxz"))).doubleValue();
	    matrix.m10 =         (new Double(h.getParameter("mapyx"))).doubleValue();
	    matrix.m11 =         (new Double(h.getParameter("mapyy"))).doubleValue();
	    matrix.m12 =         (new Double(h.getParameter("mapyz"))).doubleValue();
	    matrix.m20 =         (new Double(h.getParameter("mapzx"))).doubleValue();
	    matrix.m21 =         (new Double(h.getParameter("mapzy"))).doubleValue();
	    matrix.m22 =         (new Double(h.getParameter("mapzz"))).doubleValue();
	    matrix.n00 =         (new Double(h.getParameter("mapixx"))).doubleValue();
	    matrix.n01 =         (new Double(h.getParameter("mapixy"))).doubleValue();
	    matrix.n02 =         (new Double(h.getParameter("mapixz"))).doubleValue();
	    matrix.n10 =         (new Double(h.getParameter("mapiyx"))).doubleValue();
	    matrix.n11 =         (new Double(h.getParameter("mapiyy"))).doubleValue();
	    matrix.n12 =         (new Double(h.getParameter("mapiyz"))).doubleValue();
	    matrix.n20 =         (new Double(h.getParameter("mapizx"))).doubleValue();
	    matrix.n21 =         (new Double(h.getParameter("mapizy"))).doubleValue();
	    matrix.n22 =         (new Double(h.getParameter("mapizz"))).doubleValue();
	} catch (Exception ee)	{
	    System.out.println("Error in HTML: check map");
	}
    }

    /**
     * Only the two scale factors are written, not the matrix.
     */
    public final void onChange(ScriptWriter h) {
	h.writeDoubleProperty("Scale", scale);
	h.writeDoubleProperty("InverseScal", inverseScale);
    }

}
