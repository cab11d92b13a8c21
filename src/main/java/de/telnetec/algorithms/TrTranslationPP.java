/*
 * Builds a translation carrying a first point to a second and draws a preview arrow between two
 * point markers. It follows the same order as the rotation class: setElements or fromDefinition
 * binds the two points, getOutputElements binds matrix and inverseMatrix to the output shapes, and
 * reset rewrites both from the points' current coordinates.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.ElementStore;
import app.geometry.CurveElement;
import app.geometry.FontCache;
import app.geometry.FreePointElement;
import app.geometry.PreviewPainter;
import app.geometry.ShapeBase;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrTranslationPP extends AlgorithmBase implements Definable, PreviewPainter {
	public BiQuaternion matrix;
	public BiQuaternion inverseMatrix;
	/**
	 * Holds the same Vec objects as the input points' coords2, so point moves reach reset
	 * directly.
	 */
	public Vec firstPoint;
	public Vec secondPoint;
	public Vec delta = new Vec();
	public Vec midpoint = new Vec();
	public BiQuaternion translationMatrix = new BiQuaternion();

	public final void reset() {
		// Example with first (1,0 | 0,0 | 1,0) and second (3,0 | 0,0 | 1,0): delta becomes the
		// first point, and midpoint = second - first = (2,0 | 0,0 | 0,0).
		delta.set(firstPoint).multiply(secondPoint.re3, secondPoint.im3);
		midpoint.set(secondPoint).multiply(firstPoint.re3, firstPoint.im3).subtract(delta);
		// Scales the identity by both third coordinates, the same factor the cross-scaling of the
		// points uses.
		matrix.assign(BiQuaternion.IDENTITY).multiplyByComplexParts(secondPoint.re3, secondPoint.im3).multiplyByComplexParts(firstPoint.re3, firstPoint.im3);
		// Only the third vector slot carries the difference; the other two are zero.
		this.translationMatrix.assignFromVectors(Vec.ZERO, Vec.ZERO, midpoint); 
		matrix.add3(this.translationMatrix).invert().transposeBlocks();
		inverseMatrix.multiplyDual(matrix).invert();
	}

	/**
	 * Cast failures are printed rather than thrown, so firstPoint can be updated while secondPoint
	 * keeps its previous value.
	 */
	public final void setElements(PGElement[] paramArrayOfElement) {
		inputs = (PGElement[])paramArrayOfElement.clone();
		try {
			firstPoint = ((FreePointElement)inputs[0]).coords2;
			secondPoint = ((FreePointElement)inputs[1]).coords2;
		} catch (Exception exception) {
			exception.printStackTrace();
		} 
	}

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[] { new CurveElement() };
		matrix = ((ShapeBase)outputs[0]).getShapeA();
		inverseMatrix = ((ShapeBase)outputs[0]).getShapeB();
		outputs[0].construction = this;
		((ShapeBase)outputs[0]).flagR = true;
		return outputs;
	}

	/**
	 * Returns 1 with no points, 2 with one point, and 0 with two or more.
	 */
	public final int getDefinitionCount(ElementStore paramConstruction) {
		if (paramConstruction.countPoints() < 2) return paramConstruction.countPoints() + 1; 
		return 0;
	}

	public final void fromDefinition(ElementStore paramConstruction) {
		// Needs two points, which isDefinable checks for exactly.
		setElements(new PGElement[] { paramConstruction.getPoint(0), paramConstruction.getPoint(1) });
	}

	/**
	 * Only exactly two points qualify, so fromDefinition can read indices 0 and 1.
	 */
	public final boolean isDefinable(ElementStore paramConstruction) {
		if (paramConstruction.countPoints() == 2) return true; 
		return false;
	}

	/**
	 * Same capped marker as in the rotation class, without the extra tag.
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
		paramGraphics.setColor(paramViewPort.style.shade(Math.max(paramFixedPointElement.appearance.getValue(), 0.1D)));
		paramGraphics.drawOval(x, y, size, size);
		paramGraphics.setFont(FontCache.tinyFont);
		paramGraphics.setColor(paramViewPort.style.labelColor);
		paramGraphics.drawString(paramFixedPointElement.name, paramInt1 - 6, paramInt2 + 14);
		paramGraphics.setFont(font);
	}

	/**
	 * Three shaft lines run from x+17 to about x+33 at rows 9 to 11. Six head lines meet at (x+33,
	 * y+10), between the markers for the first and second point.
	 */
	public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2, ViewPort paramViewPort) {
		paramGraphics.setColor(paramViewPort.style.tint(0.8D));
		paramGraphics.drawLine(paramInt1 + 17, paramInt2 + 10, paramInt1 + 33, paramInt2 + 10);
		paramGraphics.drawLine(paramInt1 + 17, paramInt2 + 11, paramInt1 + 32, paramInt2 + 11);
		paramGraphics.drawLine(paramInt1 + 17, paramInt2 + 9, paramInt1 + 32, paramInt2 + 9);
		paramGraphics.drawLine(paramInt1 + 27, paramInt2 + 6, paramInt1 + 33, paramInt2 + 10);
		paramGraphics.drawLine(paramInt1 + 27, paramInt2 + 14, paramInt1 + 33, paramInt2 + 10);
		paramGraphics.drawLine(paramInt1 + 27, paramInt2 + 7, paramInt1 + 33, paramInt2 + 10);
		paramGraphics.drawLine(paramInt1 + 27, paramInt2 + 13, paramInt1 + 33, paramInt2 + 10);
		paramGraphics.drawLine(paramInt1 + 27, paramInt2 + 8, paramInt1 + 33, paramInt2 + 10);
		paramGraphics.drawLine(paramInt1 + 27, paramInt2 + 12, paramInt1 + 33, paramInt2 + 10);
		drawPointMarker(paramInt1 + 8, paramInt2 + 10, (FreePointElement)inputs[0], paramViewPort, paramGraphics);
		drawPointMarker(paramInt1 + 42, paramInt2 + 10, (FreePointElement)inputs[1], paramViewPort, paramGraphics);
	}
}
