package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A point element. Its position in projective space is kept in a Vec.
 */
public class Point2 extends ConstructionElement {
	private static final ClassHandle log = ClassHandle.fromName("de.telnetec.geometry.PGFlat");

	/**
	 * Both ScratchBuffer objects are created and dropped; no reference to them is kept.
	 */
	public Point2() {
		new Vec();
		new Vec();
	}

	/** the position of this point in projective space. */
	public Vec coords2 = new Vec();

	/**
	 * the "Label" of this point, if any
	 */
	public Plane label = new Plane(this);

	public static Vector sharedElements = new Vector();

	public final static AbstractAttribute POINT_TYPE_SIMPLE = new BoundsElement(
			0, 0, 1, 2);

	public final static AbstractAttribute POINT_TYPE_CONSTRAINED = new BoundsElement(
			0, 0, 2, 3);

	public final static AbstractAttribute POINT_TYPE_CURVE = new NodeVisitable(1,
			0, 3, 17);
	
	static {
		// The inherited attributes go in first, so the three point types come after them in the
		// list that listChildren returns.
		sharedElements.addAll(ConstructionElement.properties);
		sharedElements.add(POINT_TYPE_SIMPLE);
		sharedElements.add(POINT_TYPE_CONSTRAINED);
		sharedElements.add(POINT_TYPE_CURVE);

	}
	

	/**
	 * return the attributes.
	 */
	public Vector listChildren() {
		// The same static Vector is returned for every point, so a change to it shows up for all
		// points.
		return sharedElements;
	}


	public Object evaluate(AbstractAttribute attr, GeometryFormatter ui) throws EvalError {
		// The cases 2, 3 and 17 match the last constructor arguments of the three point attributes
		// above. Any other ordinal goes to the superclass.
		switch (attr.ordinal) {
		case 2:
			return getCoordinatesText();
		case 3:
			return getAltCoordinatesText();
		case 17:
			return PGElement.toBoolean(appearance.auxiliary);
		default:
			return super.evaluate(attr, ui);
		}
	}

	public void visitWith(AbstractAttribute attr, ValueConverter visit) throws ParseFailure, EvalError {
		switch (attr.ordinal) {
		// Only ordinal 17 is handled here. It sets or clears visibilityFlag from the converted
		// boolean.
		case 17:
			if (visit.asBoolean()) {
				appearance.auxiliary = true;
			} else {
				appearance.auxiliary = false;
			}
			return;
		default:
			super.visitWith(attr, visit);
			return;
		}
	}


	
	/** set the coords x,y. */
	public final void setCoords(Vec v) {
		coords2.assign(v);
	}

	/** test if it is selectable at all. */
	public final boolean isSelectable() {
		// A coordinate vector of size 0 means the point has no position, so it cannot be picked.
		if (coords2.isZero())
			return false;
		else
			return true;
	}

	/** does it need to be painted? */
	final public boolean isDrawable() {
		boolean res = movable && super.visible && ((PGElement) this).locked
				&& appearance != null 
				&& appearance.level > 0
				&& coords2 != null && !coords2.isAlmostInfinity();
		if (log.isDebugEnabled()) {
			log.debug("I: " + toString() + hashCode() + "; real: "
					+ movable + "; valid: " + super.visible
					+ "; isInPorts: " + ((PGElement) this).locked + "; appearance!=null:"
					+ (appearance != null) + "; appearance.visibility >0: "
					+ (appearance != null && appearance.visibility > 0)
					+ "; coord!=null:" + (coords2!=null) + "!coord.isAlmostInfinity:" + !coords2.isAlmostInfinity());
		}
		return res;
	}

	/**
	 * does it need to be written?
	 */
	final public boolean isExportable() {
		// This call changes state. fixed is set only on a change from real to not real while the
		// point is visible. Example: a first call with real true and newReal false sets fixed
		// true; a repeated call then sets fixed false.
		boolean newReal = coords2.isRealOnly();
		((PGElement) this).fixed = movable && !newReal && (appearance != null)
				&& (appearance.visibility != 0);
		movable = newReal;
		return newReal;
	}

	/**
	 * are two points overlapping?
	 */
	public boolean isOverlapping(PGElement v) {
		if (v instanceof LocusSettings)
			return v.isOverlapping(this);

		// Only points of exactly the same class can overlap. The coordinate distance must be below
		// 1e-7.
		if (v.getClass() == getClass()) {
			if (((Point2) v).coords2.distanceTo(coords2) < 1.e-7) {
				return true;
			}
		}
		return false;
	}

	/**
	 * is this point compatible with the given v in terms of intersection.
	 */
	public boolean isCompatibleWith(PGElement v) {
		Complex dist = new Complex();
		// SegmentElement is excluded even though it passes the Point2 test. Coinciding points of
		// the same class are never compatible.
		if (v instanceof Point2 && !(v instanceof SegmentElement)) {
			// compute conincidence = 0
			dist.setFromVecProduct(this.coords2, ((Point2) v).coords2);
			if (dist.isApproxZero() && v.getClass() != this.getClass()) {
				return true;
			} else
				return false;
		} else if ((v instanceof CircleElement)
				&& (this instanceof FreePointElement)) {
			// compute incidence = 0
			dist.evaluate(((CircleElement) v).center, this.coords2);
			return dist.isApproxZero();
		} else {
			return false;
		}
	}

	/**
	 * adds the coordinates of this point to the given tool.
	 */
	public void attachTo(CurveTool fl) {
		fl.attach(coords2);
	}

	/**
	 * removes the coordinates of this point from the given tool.
	 */
	public void detachFrom(CurveTool fl) {
		fl.detach(coords2);
	}

	/**
	 * get the geometry describing string for this point.
	 */
	public String getDescriptor(GeometryFormatter f) {
		StringBuffer out = new StringBuffer(40);
		GeometryFormatter.appendVectorRaw(out, coords2);
		return out.toString();
	}

	/**
	 * writes the definition, followed by the label position.
	 */
	public void writeDefinition(PrintWriter out) {
		super.writeDefinition(out);

		// write modifying descriptors
		StringBuffer tmp = new StringBuffer();
		// This writes "<point>.setLabelPos<label description>;" on its own line, after the
		// definition.
		tmp.append(this);
		tmp.append(".setLabelPos");
		tmp.append(label.describe());
		tmp.append(";");

		out.println(tmp);
	}

	/**
	 * input for the label.
	 */
	public String setLabelPos(Complex nr, Complex nr1, Complex nr2,
			Boolean boolobj, Complex nr3, Complex nr4, Complex number) {
		// Only the real parts are used. The int casts truncate toward zero, so 2.7 becomes 2 and
		// -2.7 becomes -2.
		Plane tmpPlane = new Plane((int)nr.re, (int)nr1.re, (int)nr2.re, boolobj.booleanValue(), nr3.re, nr4.re,
				(int)number.re, this);
		label.copyFrom(tmpPlane);
		return label.describe();
	}

	public DrawableElement acceptVisitor(ViewFactory factory) {
		return factory.createForPoint(this);
	}
}
