/*
 * Builds the line or lines through a given point that make a fixed angle with a given line, and
 * keeps them updated. setElements binds basePoint and pivot to the coordinate vectors of the line
 * and point inputs. getOutputElements then decides from the angle how many output lines exist, and
 * reset writes the result into those outputs, so the three must run in that order. In a Euclidean
 * context one line is found through the context's hitTest; otherwise two lines are produced, or
 * one when the angle is a right angle.
 */
package de.telnetec.algorithms;

import app.geometry.ElementContainer;
import app.geometry.ComplexHolder;
import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.GeometryBase;
import app.geometry.GeometryFormatter;
import app.geometry.Incidence;
import app.geometry.LineElement;
import app.geometry.Point2;
import de.telnetec.geometry.Euclidean;
import app.geometry.TracingAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.text.DecimalFormat;
import java.util.Vector;

public class LineByFixedAngle extends TracingAlgorithm implements MultiAddable,
		ComplexHolder {
	/**
	 * Angle in degrees. Only the real part is read when classifying or labelling, and reset
	 * converts it to radians in angleRadians.
	 */
	private Complex angle = new Complex();
	private Complex angleRadians = new Complex();
	private Vec rotatedPoint = new Vec();
	private Vec direction = new Vec();
	private Vec basePointCopy = new Vec();
	/**
	 * basePoint and pivot are the inputs' own coordinate vectors, not copies, so changes to the
	 * inputs are seen on the next reset. resultPoint is the Euclidean output's coordinate vector.
	 */
	public Vec basePoint, pivot, resultPoint;
	public BiQuaternion sourceConstruction, sourceLocus;
	/**
	 * Set by getOutputElements. While true only outputs[0] exists, and the result count,
	 * applyResult and updateDisplay all treat the construction as having one line.
	 */
	public boolean perpendicular = false;
	public static final DecimalFormat angleFormat = new DecimalFormat("##0.##");
	/**
	 * Set by getOutputElements for whole multiples of 180 degrees; reset then takes the short
	 * parallel branch.
	 */
	public boolean parallel = false;

	public Vec tangentDirection = new Vec();
	public Vec tangentPoint = new Vec();
	public Vec intersectionA = new Vec();
	public Vec intersectionB = new Vec();
	public Vec helperVec = new Vec();
	public Vec bisector = new Vec();
	public BiQuaternion resultConic = new BiQuaternion();
	public BiQuaternion resultLine = new BiQuaternion();
	private Complex angleFactor = new Complex();
	private Complex rotationFactor = new Complex();
	private Complex tempComplex = new Complex();
	private Vec tangentCandidate = new Vec();
	private Vec tangentCandidate2 = new Vec();
	public BiQuaternion outputConic = new BiQuaternion();
	public BiQuaternion pivotConic = new BiQuaternion();

	public final Complex getComplex() {
		return new Complex(30, 0);
	}

	public final void setComplex(Complex c) {
		angle.set(c);
	}

	public final int multiplicity() {
		return 1;
	}

	public final String getLabel() {
		return "fixedAngle";
	}

	/**
	 * Recomputes the output coordinates in place from the current inputs and angle. The branch
	 * taken must match the output count fixed by getOutputElements.
	 */
	public final void reset() {
		// degrees to radians
		angleRadians.set(angle).scale(0.017453292519943295);
		if (context instanceof Euclidean) {
			// The base line is first crossed with the context's control vector, and the hit point
			// is joined with the pivot to give the single output line.
			basePointCopy.cross(basePoint, ((Euclidean) context).getControl());
			((Euclidean) context).hitTest(basePointCopy, angleRadians,
					rotatedPoint);
			resultPoint.cross(rotatedPoint, pivot)
					.applyFlags(pivot.flags);
			return;
		}
		if (parallel) {
			// Both results of applyInverseTo are joined with the pivot by a cross product. Each
			// output carries the union of the pivot's and the base line's flags, so a flagged
			// input marks both lines.
			sourceConstruction.applyInverseTo(basePoint, tangentDirection,
					tangentPoint);
			pointA.cross(tangentDirection, pivot)
					.applyFlags(pivot.flags | basePoint.flags);
			pointB.cross(tangentPoint, pivot)
					.applyFlags(pivot.flags | basePoint.flags);
			return;
		}

		// direction is built by chaining setProduct of sourceLocus and basePoint with two cross
		// calls. It feeds both the tangent split and the two scalar triples below.
		direction.setProduct(sourceLocus, basePoint).cross(pivot)
				.cross(basePoint);
		sourceLocus.applyInverseTo(direction, tangentDirection, tangentPoint);
		tangentDirection.normalize();
		tangentPoint.normalize();
		// The radian angle is divided by the context's offset before the exponential is taken. The
		// negated exponential then weights the tangentDirection triple.
		angleRadians.divide(((GeometryBase) context).offset);
		angleFactor.setExp(angleRadians);
		angleFactor.scale(-1);
		rotationFactor.setFromVecTriple(direction, basePoint, tangentDirection)
				.multiply(angleFactor);
		tempComplex.setFromVecTriple(direction, basePoint, tangentPoint);
		tangentCandidate2.set(tangentDirection).multiply(tempComplex);
		tangentCandidate.set(tangentPoint).multiply(rotationFactor);
		intersectionA.set(tangentCandidate2).add(tangentCandidate);
		intersectionB.setProduct(sourceLocus, basePoint).normalize();
		helperVec.setProduct(sourceConstruction, direction).normalize();
		bisector.cross(helperVec, intersectionA);
		// intersectionB and bisector define resultConic through the context, and its dual is
		// conjugated by the pivot's rotated form. sqrtInto and extractVectors then split the
		// product into the two line vectors pointA and pointB.
		context.updateMatrix(intersectionB, bisector, resultConic);
		resultLine.multiplyDual(resultConic);
		pivotConic.assignRotatedVec(pivot);
		outputConic.assign(pivotConic).swapPairs().multiply(resultLine)
				.multiply(pivotConic);
		outputConic.sqrtInto(pivotConic);
		outputConic.extractVectors(pointA, pointB);
		pointA.applyFlags(pivot.flags | basePoint.flags);
		pointB.applyFlags(pivot.flags | basePoint.flags);
		// With a right angle only outputs[0] exists, so pointA is copied into its coordinates
		// explicitly.
		if (perpendicular) {
			((LineElement) outputs[0]).coords2.set(pointA);
		}
	}

	/**
	 * Inputs must be ordered line first, then point, as fromDefinition supplies them. The
	 * context's matrix and projection are bound here and read by reset.
	 */
	public final void setElements(PGElement[] el) {
		super.setElements(el);
		pivot = ((Point2) inputs[1]).coords2;
		basePoint = ((LineElement) inputs[0]).coords2;
		sourceLocus = ((GeometryBase) context).matrix;
		sourceConstruction = ((GeometryBase) context).projection;
	}

	public final PGElement[] getOutputElements() {
		if (context instanceof Euclidean) {
			outputs = new PGElement[] { new LineElement() };
			resultPoint = ((LineElement) outputs[0]).coords2;
			outputs[0].construction = this;
			return outputs;
		}
		// These are exact floating-point tests on the degree value. 0, 180 and -180 give parallel,
		// since -180 % 180 is -0.0, which equals 0. 90, 270 and -90 give perpendicular. A value
		// such as 90.0001 gives neither, and so two lines.
		parallel = ((angle.re % 180) == 0);
		perpendicular = (((angle.re - 90) % 180) == 0);
		if (!perpendicular) {
			outputs = new PGElement[] { new LineElement(), new LineElement() };
			outputs[0].construction = this;
			outputs[1].construction = this;
		} else {
			outputs = new PGElement[] { new LineElement() };
			outputs[0].construction = this;
		}
		return outputs;
	}

	public final void fromDefinition(ElementStore d) {
		setElements(new PGElement[] { d.getLine(0), d.getPoint(0) });
	}

	public final boolean isDefinable(ElementStore d) {
		return (d.countPoints() == 1 && d.countLines() == 1);
	}

	public final int getDefinitionCount(ElementStore context) {
		return 0;
	}

	public final int getExtraInputCount() {
		return 1;
	}

	public final int getResultCount() {
		// Zero for the single-line cases, matching applyResult and updateDisplay, which skip the
		// superclass work then.
		return ((context instanceof Euclidean) || perpendicular) ? 0 : 1;
	}

	public final void applyResult() {
		if (context instanceof Euclidean)
			return;
		if (perpendicular)
			return;
		super.applyResult();
	}

	public final void updateDisplay() {
		if (context instanceof Euclidean)
			return;
		if (perpendicular)
			return;
		super.updateDisplay();
	}

	public final void setExtraArgs(Vector args) {
		// The first argument must be a Complex; its value is copied into angle.
		angle.set((Complex) args.elementAt(0));
	}

	public final void addExtraParams(Vector t) {
		// Adds the angle object itself, so later changes to angle show up in the list.
		t.addElement(angle);
	}

	public final void addElementTo(Vector v, PGElement base) {
		// Creates one Incidence tying the pivot to each output line, each set up in the order
		// setElements, getOutputElements, reset. The second is added only when outputs[1] exists.
		ElementContainer t;
		t = new Incidence();
		t.setElements(new PGElement[] { inputs[1], outputs[0] });
		t.getOutputElements();
		t.reset();
		v.addElement(t);
		if (context instanceof Euclidean || perpendicular) {
			return;
		}
		t = new Incidence();
		t.setElements(new PGElement[] { inputs[1], outputs[1] });
		t.getOutputElements();
		t.reset();
		v.addElement(t);
	}

	public final String getLabelFor(final GeometryFormatter formatter) {
		final StringBuffer ret = new StringBuffer();
		ret.append(super.getLabelFor(formatter));
		ret.append(";");
		// Negative angles are shown shifted by 180, so -30 becomes "150°". The format keeps at
		// most two decimals, so 45.678 prints as "45.68°".
		double a = angle.re;
		if (a < 0)
			a += 180;
		ret.append(angleFormat.format(a));
		ret.append("\u00b0");

		return ret.toString();
	}
}
