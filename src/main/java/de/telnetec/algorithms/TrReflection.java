/*
 * Builds the transformation for a reflection in its single input element, which is a line, a point
 * or a circle. setElements fixes the type and the mirror data. getOutputElements then creates the
 * output and binds shapeA/shapeB, or shapeC/shapeD for the circle, to that output's own matrices.
 * reset writes the reflection into them, so the three calls must come in that order. For lines and
 * points the map is a projective map between four source and four target vectors with pairs
 * swapped; for the circle it is assembled from complex numbers.
 */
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
 * source1..target4, sourceTransform, targetTransform, type, context, inputs and outputs are
 * inherited; the temporaries below are reused by every reset, so one instance must not compute two
 * reflections at once.
 */
public class TrReflection extends TrProjection {
	/**
	 * References to matrices owned by the output element, set in getOutputElements; they stay null
	 * until that call, and reset writes through them.
	 */
	public BiQuaternion shapeA,shapeB,shapeC,shapeD;
	/**
	 * Coordinates of the mirror line (type 5) or mirror point (type 6), taken by reference from
	 * the input element.
	 */
	public Vec mirrorPoint, mirrorDirection;

	public Vec center=new Vec();
	/**
	 * For type 7, setElements replaces this with the circle's own center object, so each reset
	 * reads the circle's current center; types 5 and 6 overwrite it as a scratch matrix.
	 */
	public BiQuaternion transform=new BiQuaternion();
	
	public Vec tv1=new Vec(), tv2=new Vec(), tv6=new Vec(), tv7=new Vec(),
		tv3=new Vec(), tv4=new Vec(), tv5=new Vec();
	
	/**
	 * Scratch values for computeCircleReflection: c1..c12 hold the input values, c13..c18 are
	 * intermediates reused between steps, c19..c22 are pairs used twice, and c23..c30 are the
	 * entries written into shapeC and shapeD.
	 */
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
		// Three points on the circle, dehomogenized and with y negated: c1..c6 then hold them as
		// x+iy and c7..c12 their conjugates. The map built below takes each conjugate to its point,
		// and the output applies it to the conjugate of a point, which fixes the circle.
		tv3.assignFrom(transform).unitizeThird().negateSecond();
		tv4.assignFrom(transform).unitizeThird().negateSecond();
		tv5.assignFrom(transform).unitizeThird().negateSecond();
		
		shapeD.assign(BiQuaternion.IDENTITY);
		
		c1.setComponents(tv3.re1, tv3.im1);
		c2.setComponents(-tv3.re2, -tv3.im2);
		c3.setComponents(tv4.re1, tv4.im1);
		c4.setComponents(-tv4.re2, -tv4.im2);
		c5.setComponents(tv5.re1, tv5.im1);
		c6.setComponents(-tv5.re2, -tv5.im2);
		
		c7.setComponents(tv3.re1, tv3.im1);
		c8.setComponents(tv3.re2, tv3.im2);
		c9.setComponents(tv4.re1, tv4.im1);
		c10.setComponents(tv4.re2, tv4.im2);
		c11.setComponents(tv5.re1,tv5.im1);
		c12.setComponents(tv5.re2,tv5.im2);
		
		// Each computeQuad or computeQuadB call writes a pair into its last two arguments; later
		// calls overwrite c13..c16 again, so these steps must keep their order.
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
		
		// Each result pair is split: its first value goes into shapeC and its second into shapeD,
		// and the third row and column stay zero.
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
		
		((AffineShape)outputs[0]).updateTransform();
		((AffineShape)outputs[0]).scale=-1;
	}
	
	/**
	 * Recomputes the output matrices from the current mirror data. The circle case returns early;
	 * lines and points fill four source and four target vectors and then share the projection step
	 * at the end.
	 */
	public final void reset () {
		if (type==7) {
			computeCircleReflection();
			return;
		}
		
		if (type==5) {
			// two random lines through the point of the mirror line
			tv1.randomize();
			tv2.randomize();
			source1.cross(mirrorPoint, tv1).normalize();
			source2.cross(mirrorPoint, tv2).normalize();
			
			tv7.assign(source1).add(source2).clean();
			// Source and target agree on the first two vectors, so the map fixes them.
			target2.assign(source2);
			target1.assign(source1);
			context.sandwichProduct(mirrorPoint, tv7, center);
			context.updateMatrix(tv7, source2, transform);
			
			transform.invert();
			
			// The inverted matrix splits center into source3 and target3, and source4/target4 take
			// them crosswise, so the map swaps this pair; without the swap the source and target
			// quadruples would coincide.
			transform.applyInverseTo(center, source3, target3);
			
			source3.clean();
			target3.clean();
			source4.assign(target3);
			target4.assign(source3);
		}
		
		// Point case: both pairs are swapped. The vectors are crossed with mirrorDirection and
		// then split by a frame built from mirrorDirection and a random tv6.
		if (type==6) {
			tv1.randomize().cross(mirrorDirection);
			tv2.randomize().cross(mirrorDirection);
			
			tv6.randomize();
			
			context.updateMatrix(mirrorDirection, tv6, transform);
			
			transform.applyInverseTo(tv1, source1, target1);
			transform.applyInverseTo(tv2, source3, target3);
			
			source1.clean();
			target1.clean();
			source3.clean();
			target3.clean();
			
			source2.assign(target1);
			target2.assign(source1);
			source4.assign(target3);
			target4.assign(source3);
		}
		
		// Both quadruples must be complete here, since computeProjection builds sourceTransform
		// and targetTransform from them.
		computeProjection(source1,source2,source3,source4, sourceTransform);
		computeProjection(target1,target2,target3,target4, targetTransform);
		
		targetTransform.multiplyDual(targetTransform).transposeBlocks();
		
		// shapeA ends as the inverse of the product of the inverted source transform and the
		// target transform; shapeB is derived from shapeA, so both must follow the targetTransform
		// step above.
		shapeA.assign(sourceTransform);
		shapeA.invert();
		shapeA.multiply(targetTransform).invert();
		
		shapeB.multiplyDual(shapeA).invert();
	}
	
	/**
	 * Only args[0] decides the type; any element that is neither a line nor a circle gives type 6.
	 */
	public final void setElements(PGElement[] args) {
		
		//takes a circle, line or point in the first element
		
		if (args[0] instanceof FreePointElement)
			type=6;
		if (args[0] instanceof LineElement)
			type=5;
		if (args[0] instanceof CircleElement)
			type=7;
		
		inputs = args.clone();
		
		if (inputs[0] instanceof LineElement) {
			type=5;
		} else if (inputs[0] instanceof CircleElement) {
			type=7;
		} else {
			type=6;
		}
		
		// Fresh vectors on each call, so a new set of elements never writes into vectors held from
		// the previous one.
		source1 = new Vec();
		source2 = new Vec();
		source3 = new Vec();
		source4 = new Vec();
		target1 = new Vec();
		target2 = new Vec();
		target3 = new Vec();
		target4 = new Vec();
		
		// If a cast fails, the exception is printed and the previous mirror field stays in place.
		try {
			if (type==5) 
				mirrorPoint = ((LineElement)inputs[0]).coords2;
			if (type==6) 
				mirrorDirection = ((FreePointElement)inputs[0]).coords2;
			if (type==7) 
				transform = ((CircleElement)inputs[0]).center;
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
	} //setElements
	
	/**
	 * Creates one output: a CurveElement for lines and points, whose flags record a Euclidean,
	 * hyperbolic or elliptic context, or an AffineShape with flagU for circles. It must run before
	 * reset, which writes through shapeA..shapeD.
	 */
	public final PGElement[] getOutputElements()	{
		
		if (type==6 || type==5) {
			
			outputs = new PGElement[1];
			outputs[0] = new CurveElement();
			shapeA = ((ShapeBase)outputs[0]).getShapeA();
			shapeB = ((ShapeBase)outputs[0]).getShapeB();
			outputs[0].construction = this;
			((ShapeBase)outputs[0]).flagR = context instanceof Euclidean;
			((ShapeBase)outputs[0]).flagS = context instanceof Hyperbolic;
			((ShapeBase)outputs[0]).flagT = context instanceof Elliptic; 
		}
		
		if (type==7) {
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
	
	/**
	 * Relies on type set earlier by isDefinable; with any other type nothing is set.
	 */
	public final void fromDefinition(ElementStore dm) {
		if (type==5)
			setElements (new PGElement[] {dm.getLine(0)});
		if (type==6)
			setElements (new PGElement[] {dm.getPoint(0)});
		if (type==7)
			setElements (new PGElement[] {dm.getConic(0)});
	}
	
	/**
	 * Accepts exactly one line, one point or one conic, and nothing else; one line with one point
	 * returns false and leaves type unchanged.
	 */
	public final boolean isDefinable(ElementStore dm) {
		if (dm.countLines()==1 && dm.countPoints()==0 && dm.countConics()==0) {
			type=5;
			return true;
		} else if (dm.countPoints()==1 && dm.countLines()==0 && dm.countConics()==0) {
			type=6;
			return true;
		} else if (dm.countPoints()==0 && dm.countLines()==0 && dm.countConics() == 1) {
			type=7;
			return true;
		}
		return false;
	}
	
	/**
	 * Icon outlines: the 11-entry arrays are drawn as outlines and the 7-entry arrays are filled;
	 * the negated arrays mirror a shape across an axis.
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
	 * Vertex counts for fillPolygon and drawPolygon; they equal the lengths of the 7- and 11-entry
	 * arrays above and must change with them.
	 */
	public int fps=7, fpsLarge=7, pts=11;
	
	/**
	 * Draws two shapes mirrored left and right about the input line, fill first and outline after.
	 * Each translate is undone at once, so the Graphics origin is unchanged on return.
	 */
	public final void drawLine1(Graphics g, int X, int Y, ViewPort s) {
		g.setColor(s.style.tint(0.5));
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
	
	
	
	
	
	/**
	 * Point variant: the right shape uses the positive y arrays at Y+4, so it appears upside down
	 * against the left one, around a small circle for the point.
	 */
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
		
		drawLabel (X+8, Y+23, (Point2)inputs[0], s, g);
	}
	
	/**
	 * Circles use the line icon too, because drawLine1 reads inputs[0] only as a generic element.
	 */
	public final void paint(Graphics g, int X, int Y, ViewPort s) {
		if (type==5 || type==7)
			drawLine1(g, X, Y, s);
		if (type==6) 
			drawLine2(g, X, Y,  s);
	}
}
