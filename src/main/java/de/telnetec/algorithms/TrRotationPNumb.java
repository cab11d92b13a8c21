/*
 * Builds a rotation about a point by an angle, with the angle taken from a number or a line
 * element, and draws a small preview icon for it. setElements, or fromDefinition after
 * isDefinable, binds center and angle to the input elements. getOutputElements creates the curve
 * output and binds matrix and inverseMatrix to its shapes. reset then rewrites both, so it needs
 * the other two calls first. reset picks one of three ways to build the frame matrices from the
 * exact runtime class of context, and every step reuses the same scratch fields.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.ConicElement2;
import app.geometry.AlphaLabel;
import app.geometry.ElementStore;
import app.geometry.CurveElement;
import app.geometry.FontCache;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.Positioned;
import app.geometry.PreviewPainter;
import app.geometry.ShapeBase;
import app.geometry.ViewPort;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationPNumb extends AlgorithmBase implements Definable, PreviewPainter {
	/**
	 * Bound in getOutputElements to the output's first shape; reset writes the composed
	 * transformation into it in place.
	 */
	public BiQuaternion matrix;
	/**
	 * Bound to the output's second shape; reset fills it from matrix with multiplyDual followed by
	 * invert.
	 */
	public BiQuaternion inverseMatrix;
	/**
	 * Holds the same Vec object as the first input point's coords2, so reset reads that point's
	 * current coordinates without rebinding.
	 */
	public Vec center;
	/**
	 * Holds the same Complex object as the second input's value field.
	 */
	public Complex angle;
	public Complex angleCopy = new Complex();
	public Complex negAngle = new Complex();
	public Complex rotationFactor = new Complex();
	public Vec transformedCenter = new Vec();
	public Vec directionA = new Vec();
	public Vec directionB = new Vec();
	public Vec basisP = new Vec();
	public Vec basisQ = new Vec();
	public Vec basisR = new Vec();
	public Vec basisS = new Vec();
	public Vec axisP = new Vec();
	public Vec axisQ = new Vec();
	public BiQuaternion planeMatrix = new BiQuaternion();
	public BiQuaternion tempMatrix = new BiQuaternion();
	public BiQuaternion resultMatrix = new BiQuaternion();
	public BiQuaternion rotationMatrix = new BiQuaternion();
	public Complex realOne = Complex.ZERO;
	public Complex zeroComplex = Complex.ONE;
	private Vec tempVec = new Vec();
	private BiQuaternion tempMatrixA = new BiQuaternion();
	public BiQuaternion halfTransform1 = new BiQuaternion();
	public BiQuaternion halfTransform2 = new BiQuaternion();

	public TrRotationPNumb() {
		new Complex();
		new Complex();
		new Vec();
	}

	/**
	 * Writes its result into target in place and uses tempMatrixA and tempVec as scratch, so calls
	 * must not overlap on one instance; reset runs it once for halfTransform1 and once for
	 * halfTransform2.
	 */
	public final void applyRotation(Vec activeVec, Vec nullVec, Vec p, Vec q, BiQuaternion target) {
		tempMatrixA.assignFromVectors(activeVec, nullVec, p);
		target.multiplyDual(tempMatrixA);
		tempVec.set(q).multiply(target);
		tempMatrixA.assignFromVec(tempVec);
		tempMatrixA.multiplyDual(tempMatrixA);
		target.multiply(tempMatrixA);
		target.invert();
	}

	public final void reset() {
		// Angle 0 gives sine 0 and cosine 1, so rotationFactor is 1 and negAngle is 0;
		// rotationMatrix then carries cos, -sin, sin and cos in its first five slots.
		angleCopy.setSin(angle);
		rotationFactor.setCos(angle);
		negAngle.set(angleCopy).scale(-1.0D);
		rotationMatrix.assignFromComplexes(rotationFactor, negAngle, realOne, angleCopy, rotationFactor, realOne, realOne, realOne, zeroComplex);
		// The check compares exact classes, so a subclass of Euclidean does not take this branch.
		// The Class object is looked up once and kept in a static field.
		if (context.getClass() == (euclideanClass == null ? (euclideanClass = classForName("de.telnetec.geometry.Euclidean")) : euclideanClass)) {
			directionA.set(Vec.UNIT_X).multiply(this.center.re3, this.center.im3);
			directionB.set(Vec.REFERENCE_LINE).multiply(this.center.re3, this.center.im3);
			tempMatrix.assignFromVectors(directionA, directionB, this.center).transposeBlocks();
			// Negates the first two complex coordinates and keeps the third, e.g. (1,2 | 3,4 |
			// 5,6) becomes (-1,-2 | -3,-4 | 5,6); resultMatrix is then built from this point the
			// same way tempMatrix is built from center.
			transformedCenter.set(-this.center.re1, -this.center.im1, -this.center.re2, -this.center.im2, this.center.re3, this.center.im3);
			directionA.set(Vec.UNIT_X).multiply(transformedCenter.re3, transformedCenter.im3);
			directionB.set(Vec.REFERENCE_LINE).multiply(transformedCenter.re3, transformedCenter.im3);
			
			resultMatrix.assignFromVectors(directionA, directionB, transformedCenter).transposeBlocks();
		} else if (context.getClass() == (cachedClassI == null ? (cachedClassI = classForName("app.geometry.EuclideanBasis")) : cachedClassI)) {
			// Works on a copy so that transformStartVec does not change the input point's own
			// coordinates.
			tempVec.set(this.center);
			binding.transformStartVec(tempVec);
			directionA.set(Vec.UNIT_X).multiply(tempVec.re3, tempVec.im3);
			directionB.set(Vec.REFERENCE_LINE).multiply(tempVec.re3, tempVec.im3);
			tempMatrix.assignFromVectors(directionA, directionB, tempVec).transposeBlocks();
			tempMatrix.multiply(binding.start);
			resultMatrix.multiplyDual(tempMatrix).transposeBlocks().invert();
		} else {
			// In the remaining contexts, the two directions come from sandwichProduct on the cross
			// product of center with Vec.REFERENCE. They are mapped through the inverse projection
			// and each is turned into a half transform by applyRotation.
			transformedCenter.cross(this.center, Vec.REFERENCE);
			context.sandwichProduct(transformedCenter, Vec.REFERENCE, directionA);
			context.sandwichProduct(transformedCenter, this.center, directionB);
			
			// Casts context, so any other context class reaching this branch throws
			// ClassCastException.
			planeMatrix.assign(((GeometryBase) context).projection);

			planeMatrix.applyInverseTo(directionA, basisP, basisQ);
			planeMatrix.applyInverseTo(directionB, basisR, basisS);
			planeMatrix.applyInverseTo(transformedCenter, axisP, axisQ);
			applyRotation(basisP, basisQ, axisP, axisQ, halfTransform1);
			applyRotation(basisR, basisS, axisP, axisQ, halfTransform2);
			halfTransform2.multiplyDual(halfTransform2).transposeBlocks();

			tempMatrix.assign(halfTransform1);
			tempMatrix.invert();
			tempMatrix.multiply(halfTransform2);
			tempMatrix.invert();
			resultMatrix.multiplyDual(tempMatrix);
			resultMatrix.transposeBlocks().invert();
		}
		// Sandwiches rotationMatrix between the two frame matrices left by whichever branch ran.
		matrix.assign(resultMatrix).multiply(rotationMatrix).multiply(tempMatrix);
		
		matrix.invert();
		inverseMatrix.multiplyDual(matrix).invert();
	}

	/**
	 * Copies the array, so later changes to the caller's array do not alter inputs. Slot 0 must be
	 * a FreePointElement and slot 1 a ConicElement2, or the casts throw.
	 */
	public final void setElements(PGElement[] paramArrayOfElement) {
		inputs = (PGElement[])paramArrayOfElement.clone();
		center = ((FreePointElement)inputs[0]).coords2;
		angle = ((ConicElement2)inputs[1]).value;
	}

	public final PGElement[] getOutputElements() {
		// Each call makes a new output and rebinds matrix and inverseMatrix, so values from
		// earlier outputs are no longer updated by reset.
		outputs = new PGElement[] { new CurveElement() };
		matrix = ((ShapeBase)outputs[0]).getShapeA();
		inverseMatrix = ((ShapeBase)outputs[0]).getShapeB();
		((ShapeBase)outputs[0]).flagR = (context instanceof Positioned && ((Positioned)context).isSelectable());
		((ShapeBase)outputs[0]).flagS = context instanceof Hyperbolic;
		((ShapeBase)outputs[0]).flagT = context instanceof Elliptic;
		outputs[0].construction = this;
		return outputs;
	}

	public final int getDefinitionCount(ElementStore paramConstruction) {
		// Returns 1 with no points, 2 with one point, and 0 with two or more.
		if (paramConstruction.countPoints() < 2) return paramConstruction.countPoints() + 1; 
		return 0;
	}

	/**
	 * Set by isDefinable when the store's single line is found; fromDefinition then uses it as the
	 * angle input instead of a stored number.
	 */
	public ConicElement2 cachedElement;
	
	/**
	 * Reads cachedElement as left by the last isDefinable call, so isDefinable must run first on
	 * the same store.
	 */
	public final void fromDefinition(ElementStore paramConstruction) {
		if (cachedElement == null) 
			setElements(new PGElement[] {paramConstruction.getPoint(0), paramConstruction.getNumber(0)});
		else
			setElements(new PGElement[] {paramConstruction.getPoint(0), cachedElement});
	}

	/**
	 * The line lookup comes first, so with one point a line wins over a number; zero points or two
	 * or more always give false.
	 */
	public final boolean isDefinable(ElementStore paramConstruction) {
		cachedElement = null;
		if (paramConstruction.countPoints() == 1) {
			cachedElement = paramConstruction.getSingleLine();
			if (cachedElement != null)
				return true;
		}
		if (paramConstruction.countPoints() == 1 && paramConstruction.countNumbers() == 1) return true; 
		return false;
	}

	/**
	 * The radius is capped at 5 pixels: a width of 8 gives a 10 by 10 oval whose corner is 5
	 * pixels up and left of the given point. The caller's font is saved and restored.
	 */
	private void drawPointMarker(int paramInt1, int paramInt2, FreePointElement paramFixedPointElement, ViewPort paramViewPort, Graphics paramGraphics) {
		Font font = paramGraphics.getFont();
		int radius = paramFixedPointElement.appearance.width;
		if (radius > 5) radius = 5; 
		int x = paramInt1 - radius;
		int y = paramInt2 - radius;
		int size = radius * 2;
		boolean bool = false;
		paramGraphics.setColor(paramFixedPointElement.getColor(paramViewPort.primaryAxis));
		paramGraphics.fillOval(x, y, size, size);
		// The shade value is floored at 0.1.
		paramGraphics.setColor(paramViewPort.style.shade(Math.max(paramFixedPointElement.appearance.getValue(), 0.1D)));
		paramGraphics.drawOval(x, y, size, size);
		paramGraphics.setFont(FontCache.tinyFont);
		paramGraphics.setColor(paramViewPort.style.labelColor);
		paramGraphics.drawString(paramFixedPointElement.name, paramInt1 - 6, paramInt2 + 14);
		paramGraphics.setFont(FontCache.tiny2Font);
		paramGraphics.setColor(paramViewPort.style.tint(0.8D));
		paramGraphics.drawString("ROT", paramInt1 + 10, paramInt2 + 4);
		paramGraphics.setFont(font);
	}

	private void drawLabel(int paramInt1, int paramInt2, ConicElement2 paramConicElement2, ViewPort paramViewPort, Graphics paramGraphics, int paramInt3) {
		Font font = paramGraphics.getFont();
		paramGraphics.setFont(FontCache.tinyFont);
		paramGraphics.setColor(paramViewPort.style.labelColor);
		paramGraphics.drawString(paramConicElement2.getIndexedName(paramInt3), paramInt1 - 6, paramInt2 + 14);
		paramGraphics.setFont(font);
	}

	/**
	 * Draws the center marker at offset (8, 10); the label is drawn only when the angle input is
	 * an AlphaLabel.
	 */
	public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2, ViewPort paramViewPort) {
		paramGraphics.setColor(paramViewPort.style.tint(0.8D));
		drawPointMarker(paramInt1 + 8, paramInt2 + 10, (FreePointElement)inputs[0], paramViewPort, paramGraphics);
		if (inputs[1] instanceof AlphaLabel) drawLabel(paramInt1 + 20, paramInt2 + 10, (AlphaLabel)inputs[1], paramViewPort, paramGraphics, 1); 
	}

	/**
	 * Filled lazily by reset and shared by all instances.
	 */
	public static Class euclideanClass;

	public static Class cachedClassI;
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
	 * lookups in reset need no try block.
	 */
	public static final Class classForName(String paramString) {
		try {
			return Class.forName(paramString);
		} catch (ClassNotFoundException classNotFoundException) {
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	}
}
