package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * Geometry element that carries an arrow style.
 */
public final class ArrowElement extends CircleElement {
	/**
	 * Start vector.
	 */
	public Vec startVec;

	/**
	 * End vector.
	 */
	public Vec endVec;

	/**
	 * Middle vector.
	 */
	public Vec midVec;

	/**
	 * Set for an arc through its start, middle and end vector (ArcByTwo); the Euclidean view then
	 * draws only that arc instead of the whole conic.
	 */
	public boolean showHead = false;

	/**
	 * Overrides PGElement. Always returns false.
	 */
	public final boolean isOverlapping(PGElement clip) {
		return false;
	}

	/**
	 * Overrides PGElement. Always returns false.
	 */
	public final boolean isCompatibleWith(PGElement hs) {
		return false;
	}

	/**
	 * Implements PGElement.
	 */
	public final String getDescriptor(GeometryFormatter fmt) {
		return "_";
	}

	/**
	 * Overrides BaseElement.
	 */
	public final void writeDefinition(PrintWriter out) {
		// The arrow style is written after the base definition and tagged with this element's
		// string form.
		super.writeDefinition(out);
		arrowType.writeArrowType(out, this.toString());
	}

	/**
	 * Sets the arrow style from the given points and returns its description.
	 */
	public final String setArrowType(Complex headTip, Complex headRight,
			Complex headLeft, Complex tail) {
		// Set arrow style and return its description
		arrowType = new ArrowStyle(headTip, headRight, headLeft, tail);
		// Any previous arrow style is replaced.
		return arrowType.toString();
	}

	/**
	 * Create a geometry element with arrow annotations.
	 */
	public final void initialize(ElementStyler indent) {
		// Runs after the superclass setup, so the styler's arrow style replaces any set there.
		super.initialize(indent);

		// Take the arrow style from the styler
		arrowType = indent.createArrowStyle();
	}

	/**
	 * Implements PGElement. Lets the factory create the node for this element.
	 */
	public final DrawableElement acceptVisitor(ViewFactory mirror) {
		return mirror.createForConic(this);
	}
}
