/*
 * A line element bounded by startVec and endVec, with an optional arrow style and a midpoint that
 * is attached to a CurveTool along with the line's own parts. It tests whether two segments share
 * both ends, whether a point passes its on-segment test, and whether the midpoint lies outside the
 * ends, using scratch vectors and complex numbers that each call overwrites.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

public final class SegmentElement extends LineElement {
	public Vec startVec;

	public Vec endVec;

	public Vec midpoint = new Vec();

	/**
	 * Scratch copies, so the normalization in isAnimating leaves the real vectors unchanged.
	 */
	private Vec handleCopy = new Vec();

	private Vec startCopy = new Vec();

	private Vec endCopy = new Vec();

	public final Vec getStartVec() {
		return this.startVec;
	}

	public final Vec getEndVec() {
		return this.endVec;
	}

	public final boolean isAnimating() {
		if (this.midpoint.isZero()) {
			return false;
		} else {
			boolean result = false;
			this.handleCopy.set(this.midpoint).unitizeThird();
			this.startCopy.set(this.startVec).unitizeThird();
			this.endCopy.set(this.endVec).unitizeThird();
			// Each product is negative when the midpoint lies outside the start–end span in that
			// coordinate, and both coordinates must be outside by more than 1e-9. For example,
			// start 0, end 2 and midpoint 3 give (0−3)(3−2) = −3.
			if (!((this.startCopy.re1 - this.handleCopy.re1) * (this.handleCopy.re1 - this.endCopy.re1) > -1.0E-9D) && !((this.startCopy.re2 - this.handleCopy.re2) * (this.handleCopy.re2 - this.endCopy.re2) > -1.0E-9D)) {
				result = true;
			}

			return result;
		}
	}

	public final boolean isOverlapping(PGElement other) {
		if (other instanceof SegmentElement) {
			// True when both ends match, in the same or the reversed order.
			return (this.startVec.matches(((SegmentElement) other).startVec) && this.endVec.matches(((SegmentElement) other).endVec)
					|| this.endVec.matches(((SegmentElement) other).startVec) && this.startVec.matches(((SegmentElement) other).endVec)) ? true : false;
		} else {
			return false;
		}
	}

	public final boolean isCompatibleWith(PGElement other) {
		return false;
	}

	public final String getDescriptor(GeometryFormatter formatter) {
		return "_";
	}

	/**
	 * The arrow definition, if any, follows the base definition and is keyed by this segment's
	 * string form.
	 */
	public final void writeDefinition(PrintWriter writer) {
		super.writeDefinition(writer);

		if (this.arrowType != null) {
			this.arrowType.writeArrowType(writer, this.toString());
		}
	}

	public final String setArrowType(Complex complex, Complex complex1, Complex complex2, Complex complex3) {
		this.arrowType = new ArrowStyle(complex, complex1, complex2, complex3);
		return this.arrowType.toString();
	}

	public Vec direction = new Vec();
	public Complex crossProduct = new Complex();
	public Complex scaledTerm = new Complex();

	/**
	 * Multiplies four triple values, two built with startVec and two with endVec, each pairing
	 * coords2 with either direction or the point. A negative or near-zero real part, below 1e-7,
	 * passes.
	 */
	public final boolean isPointOnSegment(Vec point) {
		this.direction.cross(this.coords2, Vec.REFERENCE);
		this.crossProduct.setFromVecTriple(this.startVec, this.coords2, this.direction);
		this.scaledTerm.setFromVecTriple(this.startVec, this.coords2, point);
		this.crossProduct.multiply(this.scaledTerm);
		this.scaledTerm.setFromVecTriple(this.endVec, this.coords2, this.direction);
		this.crossProduct.multiply(this.scaledTerm);
		this.scaledTerm.setFromVecTriple(this.endVec, this.coords2, point);
		this.crossProduct.multiply(this.scaledTerm);
		return this.crossProduct.re < 1.0E-7D ? true : false;
	}

	public final String getTypeLetter() {
		return "S";
	}

	public final void initialize(ElementStyler styler) {
		super.initialize(styler);
		// Runs after the base initialize, so the styler's arrow style is what remains.
		this.arrowType = styler.createArrowStyle();
	}

	public final void attachTo(CurveTool context) {
		super.attachTo(context);
		// The midpoint is attached and detached together with the base parts.
		context.attach(this.midpoint);
	}

	public final void detachFrom(CurveTool context) {
		super.detachFrom(context);
		context.detach(this.midpoint);
	}

	public final DrawableElement acceptVisitor(ViewFactory visitor) {
		return visitor.createForSegment(this);
	}
}
