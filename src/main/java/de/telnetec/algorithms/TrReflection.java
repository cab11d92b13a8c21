package de.telnetec.algorithms;

import app.geometry.AffineShape;
import app.geometry.BiQuaternion;
import app.geometry.CircleElement;
import app.geometry.CurveElement;
import app.geometry.ElementStore;
import app.geometry.FreePointElement;
import app.geometry.LineElement;
import app.geometry.Point2;
import app.geometry.ShapeBase;
import app.geometry.ViewPort;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Reflection whose mirror is inputs[0]. pointCount selects the case: 5 for a line, 6 for a point
 * and 7 for a circle.
 */
public class TrReflection extends TrProjection {
	/**
	 * These are bound in getOutputElements to the output's own matrices: A and B for the line and
	 * point cases, C and D for the circle case. Run getOutputElements before reset, or the writes
	 * have no target.
	 */
	public BiQuaternion shapeA,shapeB,shapeC,shapeD;
	public Vec mirrorPoint, mirrorDirection;

	public Vec center=new Vec();
	public BiQuaternion transform=new BiQuaternion();
	
	public Vec tv1=new Vec(), tv2=new Vec(), tv6=new Vec(), tv7=new Vec(),
		tv3=new Vec(), tv4=new Vec(), tv5=new Vec();
	
	public Complex
		c1=new Complex(), c2=new Complex(), c3=new Complex(), c4=new Complex(),
		c5=new Complex(), c6=new Complex(), c7=new Complex(), c8=new Complex(),
		c9=new Complex(), c10=new Complex(), c11=new Complex(), c12=new Complex(),
		c13=new Complex(), c14=new Complex(), c15=new Complex(), c16=new Complex(),
		c17=new Complex(), c18=new Complex(), c19=new Complex(), c20=new Complex(),
		c21=new Complex(), c22=new Complex(), c23=new Complex(), c24=new Complex(),
		c25=new Complex(), c26=new Complex(), c27=new Complex(), c28=new Complex(),
		c29=new Complex(), c30=new Complex();
	
	/* calculate the transformation for the reflection in a circle */
	private void computeCircleReflection () {
		tv3.assignFrom(transform).normalize();
		tv4.assignFrom(transform).normalize();
		tv5.assignFrom(transform).normalize();
		
		shapeD.assign(BiQuaternion.IDENTITY);
		
		// c1..c6 take each vector's x part and its negated y part. c7..c12 take the same x parts
		// with y not negated.
		c1.setComponents(tv3.xr, tv3.xi);
		c2.setComponents(-tv3.yr, -tv3.yi);
		c3.setComponents(tv4.xr, tv4.xi);
		c4.setComponents(-tv4.yr, -tv4.yi);
		c5.setComponents(tv5.xr, tv5.xi);
		c6.setComponents(-tv5.yr, -tv5.yi);
		
		c7.setComponents(tv3.xr, tv3.xi);
		c8.setComponents(tv3.yr, tv3.yi);
		c9.setComponents(tv4.xr, tv4.xi);
		c10.setComponents(tv4.yr, tv4.yi);
		c11.setComponents(tv5.xr,tv5.xi);
		c12.setComponents(tv5.yr,tv5.yi);
		
		// Each computeQuad or computeQuadB call writes its result pair into its last two
		// arguments. c13..c18 are reused as scratch, so moving a call changes which intermediate
		// values later calls read.
		Complex.computeQuad(c3, c4, c5, c6, c13, c14);
		Complex.computeQuad(c7, c8, c11, c12, c15, c16);
		Complex.computeQuadB(c13, c14, c15, c16, c19, c20);
		
		Complex.computeQuad(c1, c2, c5, c6, c13, c14);
		Complex.computeQuad(c9, c10, c11, c12, c15, c16);
		Complex.computeQuadB(c13, c14, c15, c16, c21, c22);
		
		Complex.computeQuadB(c1, c2, c19, c20, c13, c14);
		Complex.computeQuadB(c3, c4, c21, c22, c15, c16);
		
		Complex.computeQuad(c15, c16, c13, c14, c23, c24);
		
		Complex.computeQuadB(c1, c2, c9, c10, c13, c14);
		Complex.computeQuadB(c13, c14, c19, c20, c15, c16);
		Complex.computeQuadB(c3, c4, c7, c8, c13, c14);
		Complex.computeQuadB(c13, c14, c21, c22, c17, c18);
		
		Complex.computeQuad(c15, c16, c17, c18, c25, c26);
		
		Complex.computeQuad(c21, c22, c19, c20, c27, c28);
		
		Complex.computeQuadB(c9, c10, c19, c20, c13, c14);
		
		Complex.computeQuadB(c7, c8, c21, c22, c15, c16);
		
		Complex.computeQuad(c13, c14, c15, c16, c29, c30);
		
		// Only the upper-left 2x2 block is filled; the third row and column stay zero. shapeC gets
		// the first value of each result pair and shapeD the second.
		shapeC.assignFromComplexes(
							  c23, c25, Complex.ZERO,
							  c27, c29, Complex.ZERO,
							  Complex.ZERO, Complex.ZERO, Complex.ZERO
							  );
		shapeD.assignFromComplexes(
							  c24, c26, Complex.ZERO,
							  c28, c30, Complex.ZERO,
							  Complex.ZERO, Complex.ZERO, Complex.ZERO
							  );
		
		((AffineShape)outputs[0]).refresh();
		((AffineShape)outputs[0]).scale=-1;
	}
	
	public final void reset () {
		// The circle case returns here and skips the projection setup below.
		if (pointCount==7) {
			computeCircleReflection();
			return;
		}
		
		if (pointCount==5) {
			// two random lines through the point of the mirror line
			tv1.randomize();
			tv2.randomize();
			startPoint.cross(mirrorPoint, tv1).normalize();
			endPoint.cross(mirrorPoint, tv2).normalize();
			
			// The sum of the two lines is a third line through the same point, passed to
			// computeCenter and computeTransform.
			tv7.assign(startPoint).add(endPoint).clean();
			endVec.assign(endPoint);
			startVec.assign(startPoint);
			context.computeCenter(mirrorPoint, tv7, center);
			context.computeTransform(tv7, endPoint, transform);
			
			// transform is inverted before applyInverseTo, so the inverted matrix is the one
			// applied.
			transform.invert();
			
			transform.applyInverseTo(center, thirdPoint, thirdVec);
			
			thirdPoint.clean();
			thirdVec.clean();
			// The fourth pair takes the third pair crosswise: thirdVec becomes the point and
			// thirdPoint the vector.
			fourthPoint.assign(thirdVec);
			fourthVec.assign(thirdPoint);
		}
		
		if (pointCount==6) {
			// Both random vectors are shifted by the mirror point before transform maps them.
			tv1.randomize().offset(mirrorDirection);
			tv2.randomize().offset(mirrorDirection);
			
			tv6.randomize();
			
			context.computeTransform(mirrorDirection, tv6, transform);
			
			transform.applyInverseTo(tv1, startPoint, startVec);
			transform.applyInverseTo(tv2, thirdPoint, thirdVec);
			
			startPoint.clean();
			startVec.clean();
			thirdPoint.clean();
			thirdVec.clean();
			
			// As in the line case, the second pair is the first with point and vector swapped.
			endPoint.assign(startVec);
			endVec.assign(startPoint);
			fourthPoint.assign(thirdVec);
			fourthVec.assign(thirdPoint);
		}
		
		// The four points give firstMatrix and the four vectors give secondMatrix. The reflection
		// is built from both.
		computeProjection(startPoint,endPoint,thirdPoint,fourthPoint, firstMatrix);
		computeProjection(startVec,endVec,thirdVec,fourthVec, secondMatrix);
		
		// secondMatrix is replaced by its dual product with itself, with blocks transposed, before
		// shapeA uses it.
		secondMatrix.multiplyDual(secondMatrix).transposeBlocks();
		
		shapeA.assign(firstMatrix);
		shapeA.invert();
		shapeA.multiply(secondMatrix).invert();
		
		// shapeB is derived from the finished shapeA, so it must come last.
		shapeB.multiplyDual(shapeA).invert();
	}
	
	public final void setElements(PGElement[] args) {
		
		//takes a circle, line or point in the first element
		
		if (args[0] instanceof FreePointElement)
			pointCount=6;
		if (args[0] instanceof LineElement)
			pointCount=5;
		if (args[0] instanceof CircleElement)
			pointCount=7;
		
		// Copy of the array only; the elements are shared.
		inputs = args.clone();
		
		if (inputs[0] instanceof LineElement) {
			pointCount=5;
		} else if (inputs[0] instanceof CircleElement) {
			pointCount=7;
		} else {
			pointCount=6;
		}
		
		startPoint = new Vec();
		endPoint = new Vec();
		thirdPoint = new Vec();
		fourthPoint = new Vec();
		startVec = new Vec();
		endVec = new Vec();
		thirdVec = new Vec();
		fourthVec = new Vec();
		
		// If inputs[0] is not of the type pointCount expects, the cast throws. The trace is
		// printed and the mirror fields keep their previous values.
		try {
			if (pointCount==5) 
				mirrorPoint = ((LineElement)inputs[0]).coords;
			if (pointCount==6) 
				mirrorDirection = ((FreePointElement)inputs[0]).coords;
			if (pointCount==7) 
				transform = ((CircleElement)inputs[0]).center;
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
	} //setElements
	
	public final PGElement[] getOutputElements()	{
		
		if (pointCount==6 || pointCount==5) {
			
			outputs = new PGElement[1];
			outputs[0] = new CurveElement();
			shapeA = ((ShapeBase)outputs[0]).getShapeA();
			shapeB = ((ShapeBase)outputs[0]).getShapeB();
			outputs[0].construction = this;
			((ShapeBase)outputs[0]).flagR = context instanceof Euclidean;
			((ShapeBase)outputs[0]).flagS = context instanceof Hyperbolic;
			((ShapeBase)outputs[0]).flagT = context instanceof Elliptic; 
		}
		
		if (pointCount==7) {
			outputs = new PGElement[1];
			outputs[0] = new AffineShape();
			shapeC = ((AffineShape)outputs[0]).getShapeC();
			shapeD = ((AffineShape)outputs[0]).getShapeD();
			outputs[0].construction = this;
			((ShapeBase)outputs[0]).flagU = true;
			return outputs;
		}
		
		return outputs;
	}
	
	public final void fromDefinition(ElementStore dm) {
		if (pointCount==5)
			setElements (new PGElement[] {dm.getLine(0)});
		if (pointCount==6)
			setElements (new PGElement[] {dm.getSegment(0)});
		if (pointCount==7)
			setElements (new PGElement[] {dm.getCircle(0)});
	}
	
	public final boolean isDefinable(ElementStore dm) {
		// Exactly one mirror element of one kind is accepted. pointCount is set here as a side
		// effect and read by fromDefinition.
		if (dm.countLines()==1 && dm.countSegments()==0 && dm.countCircles()==0) {
			pointCount=5;
			return true;
		} else if (dm.countSegments()==1 && dm.countLines()==0 && dm.countCircles()==0) {
			pointCount=6;
			return true;
		} else if (dm.countSegments()==0 && dm.countLines()==0 && dm.countCircles() == 1) {
			pointCount=7;
			return true;
		}
		return false;
	}
	
	/**
	 * Arrow outlines for the icon: 11 vertices in xpas/ypos and 7 in x1/y1. The neg arrays are the
	 * pos ones negated.
	 */
	public static final int []
							  xpas = {0  , 0  , 10  , 10  , 3   , 3   , 8   , 8   , 3   , 3   , 0},
	  xneg = {0  , 0  , -10 , -10 , -3  , -3  , -8  , -8  , -3  , -3  , 0  },
	  ypos = {1  , 15 , 15  , 12  , 12  , 9   , 9   , 6   , 6   , 1   , 1  },
	  yneg = {-1 , -15, -15 , -12 , -12 , -9  , -9  , -6  , -6  , -1  , -1 },
	  x1=   {0,8,8,3,3,0,0},
	x2=   {0,-8,-8,-3,-3,0,0},
	y1=   {9,9,6,6,1,1,9},
	y2=   {-9,-9,-6,-6,-1,-1,-9},
	
	x1n={0,10,10,3,3,0,0}, y1n={15,15,12,12,9,9,15},
	x2n={0,-10,-10,-3,-3,0,0}, y2n={-15,-15,-12,-12,-9,-9,-15};
	
	
	/**
	 * Vertex counts passed to fillPolygon and drawPolygon. They must not exceed the array lengths,
	 * 7 and 11.
	 */
	public int fps=7, fpsLarge=7, pts=11;
	
	public final void drawLine1(Graphics g, int X, int Y, ViewPort s) {
		g.setColor(s.style.tint(0.5));
		// Every translate is undone right after, so the Graphics origin ends where it started.
		g.translate(X+8, Y+20);
		
		g.fillPolygon(x1, y2, fps);
		g.fillPolygon(x1n, y2n, fpsLarge);
		
		g.translate(-X-8, -Y-20);
		
		g.translate(X+42, Y+20);
		g.fillPolygon(x2, y2, fps);
		g.fillPolygon(x2n, y2n, fpsLarge);
		
		g.translate(-X-42, -Y-20);
		g.setColor(s.style.shade(0.8));
		
		g.translate(X+8, Y+20);
		g.drawPolygon(xpas, yneg, pts);
		g.translate(-X-8, -Y-20);
		
		g.translate(X+42, Y+20);
		g.drawPolygon(xneg, yneg, pts);
		g.translate(-X-42, -Y-20);
		
		drawMultiLine(X+25, Y+4, inputs[0], s, g);
		
		drawLabel (X+8, Y+23, inputs[0], s, g);
	}
	
	
	
	
	
	public final void drawLine2(Graphics g, int X, int Y, ViewPort s) {
		
		g.setColor(s.style.tint(0.5));
		g.translate(X+6, Y+20);
		g.fillPolygon(x1, y2, fps);
		g.fillPolygon(x1n, y2n, fpsLarge);
		g.translate(-X-6, -Y-20);
		
		g.translate(X+44, Y+4);
		g.fillPolygon(x2, y1, fps);
		g.fillPolygon(x2n, y1n, fpsLarge);
		g.translate(-X-44, -Y-4);
		
		g.setColor(s.style.shade(0.8));
		g.translate(X+6, Y+20);
		g.drawPolygon(xpas, yneg, pts);
		g.translate(-X-6, -Y-20);
		
		g.translate(X+44, Y+4);
		g.drawPolygon(xneg, ypos, pts);
		g.translate(-X-44, -Y-4);
		
		drawCircle(X+25, Y+12, (FreePointElement)inputs[0], s, g, 4);
		
		drawPointLabel (X+8, Y+23, (Point2)inputs[0], s, g);
	}
	
	public final void paint(Graphics g, int X, int Y, ViewPort s) {
		// Line and circle mirrors share the same icon.
		if (pointCount==5 || pointCount==7)
			drawLine1(g, X, Y, s);
		if (pointCount==6) 
			drawLine2(g, X, Y,  s);
	}
}
