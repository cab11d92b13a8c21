/*
 * Computes a rotation from two lines and a centre point as the product of two matrices, each built
 * with the same steps as TrReflection's line case. setElements orders the lines, fixes the centre
 * and runs reset twice to choose a square-root branch. reset finds two candidate results, pointA
 * and pointB, and applyResult picks one by mode. computeRotation then fills the output curve's
 * shapeA and shapeB. The orientation is saved as an extra parameter and read back by setExtraArgs.
 */
package de.telnetec.algorithms;

import app.geometry.BiQuaternion;
import app.geometry.CurveElement;
import app.geometry.ElementStore;
import app.geometry.FontCache;
import app.geometry.FreePointElement;
import app.geometry.GeometryBase;
import app.geometry.LineElement;
import app.geometry.Positioned;
import app.geometry.PreviewPainter;
import app.geometry.ShapeBase;
import app.geometry.TracingAlgorithm;
import app.geometry.ViewPort;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

public class TrRotationLL extends TracingAlgorithm implements Definable, PreviewPainter {
	/**
	 * Coordinates of the two lines after setElements has ordered them, taken by reference from the
	 * line elements.
	 */
	public Vec pointA5, pointB5;
	public Vec vectorA, vectorB, vectorC;
	/**
	 * Context matrix that reset uses when the context is not Euclidean.
	 */
	public BiQuaternion rotationMatrix;

	/** Direction of the rotation, 1 or -1. */
	public int orientation=1;
	
	/**
	 * Makes reset take the other square root for f5; setElements sets it from a sign test.
	 */
	private boolean flipped;

	private Complex
		f1=new Complex(), f2=new Complex(), f3=new Complex(), f4=new Complex(),
		f5=new Complex(), f6=new Complex(),f7=new Complex(),f8=new Complex();
	
	private Vec vx=new Vec(), vy=new Vec(), vz=new Vec(), vv=new Vec();
	public LineElement firstLine, secondLine;
	public FreePointElement centerPoint;

	/**
	 * st1/st2 hold the chosen result pair; the others are scratch for computeRotationMatrices, so
	 * calls must not overlap.
	 */
	public Vec st1=new Vec(), st2=new Vec(), b1=new Vec(), b2=new Vec(),
		st5=new Vec(), st3=new Vec(), st7=new Vec(), d2=new Vec(),
		st6=new Vec(), st4=new Vec(), d1=new Vec(), v1=new Vec(),
		v2=new Vec(), st8=new Vec();
	public BiQuaternion lineMatrix=new BiQuaternion();
	private Vec bb=new Vec();
	/**
	 * Scratch for computeLineMatrix, overwritten on every call.
	 */
	private BiQuaternion tm=new BiQuaternion();
	public BiQuaternion pointMatrix=new BiQuaternion(), vecMatrix=new BiQuaternion(),
		startRotation=new BiQuaternion(), startRotationDual=new BiQuaternion(),
		endRotation=new BiQuaternion(), endRotationDual=new BiQuaternion();
	public BiQuaternion shapeA, shapeB;
		
	/**
	 * Needs getOutputElements first, since vectorA..vectorC are created there.
	 */
	public final void reset() {
		// vectorC is the fixed point of the rotation
		vectorC.assign(centerPoint.coords2);
		
		// vectorA and vectorB are two auxiliary vectors from the centre: crossed with the
		// Euclidean start and end, or split by the context matrix.
		if (context instanceof Euclidean) {
			vectorA.cross(vectorC, ((Euclidean)context).getStart());
			vectorB.cross(vectorC, ((Euclidean)context).getEnd());
		} else {
			rotationMatrix.applyInverseTo(vectorC, vectorA, vectorB);	
		}
		
		vectorA.clean();
		vectorB.clean();
		
		f1.setFromVecTriple(vectorC, pointA5, vectorA);
		f3.setFromVecTriple(vectorC, pointA5, vectorB);
		f2.setFromVecTriple(vectorC, pointB5, vectorA);
		f4.setFromVecTriple(vectorC, pointB5, vectorB);
		
		// f5 and f6 are square roots of products of triple values, so the two candidates are
		// vectorA·f5 ± vectorB·f6.
		f5.set(f4).multiply(f3).sqrt();
		f6.set(f2).multiply(f1).sqrt();
		
		if (flipped)
			f5.negate();
		
		vv.assign(vectorA).multiply(f5);
		vz.assign(vectorB).multiply(f6);
		
		pointA.assign (vv).add (vz);
		pointB.assign (vv).subtract (vz);
		
		// recompute the smaller of the two results from the larger one
		if (pointA.normSquared()<pointB.normSquared()) {
			// The recomputed result is pointA5·f7 + pointB5·f8, where f7 and f8 are triples of the
			// centre, the other line and the larger result.
			f7.setFromVecTriple(vectorC, pointB5, pointB);
			f8.setFromVecTriple(vectorC, pointA5, pointB);
			
			vy.assign(pointA5).multiply(f7);
			vx.assign(pointB5).multiply(f8);
			
			pointA.assign (vy).add (vx);
		} else {
			f7.setFromVecTriple(vectorC, pointB5, pointA);
			f8.setFromVecTriple(vectorC, pointA5, pointA);

			vy.assign(pointA5).multiply(f7);
			vx.assign(pointB5).multiply(f8);
			pointB.assign (vy).add (vx);
		}
		
		pointA.applyFlags(0);
		pointB.applyFlags(0);
	}
	
	
	public final void updateDisplay() {
		pointC.assign (st1);
		pointD.assign (st2);
	}
	
	/**
	 * Mode 0 starts from pointA and mode 1 from pointB; any other mode keeps the previous st1/st2
	 * but still recomputes.
	 */
	public final void applyResult() {
		if (mode==0) {
			st1.assign(pointA);
			st2.assign(pointB);
		}
		if (mode==1){ 
			st1.assign(pointB);
			st2.assign(pointA);
		}
		computeRotation();
	}
	
	/**
	 * Builds m from the frame vA, vB, vC, maps vD through m, turns the image into a matrix and
	 * folds it into m, and ends with an inverse.
	 */
	public final void computeLineMatrix(Vec vA, Vec vB, Vec vC, Vec vD, BiQuaternion m) {
		tm.assignFromVectors(vA,vB,vC);
		m.multiplyDual(tm);
		
		bb.assign(vD).multiply(m);
		tm.assignFromVec(bb);
		tm.multiplyDual(tm);
		m.multiply(tm);
		m.invert();
	}
	
	/**
	 * Same steps as TrReflection.reset for a line: two random vectors through point, st8 split
	 * into st5/st6, and crosswise copies st3/st4, so the second quadruple swaps that pair.
	 */
	public final void computeRotationMatrices(Vec point, BiQuaternion m1, BiQuaternion m2) {
		// two random lines through the given point
		v1.randomize();
		v2.randomize();
		
		b1.cross(point,v1).normalize();
		b2.cross(point,v2).normalize();
		
		d1.assign(b1).add(b2).clean();
		d2.assign(b2);
		st7.assign(b1);
		
		context.sandwichProduct(point, d1, st8);
		context.updateMatrix(d1, b2, lineMatrix);

		lineMatrix.invert();
		
		lineMatrix.applyInverseTo(st8, st5, st6);
		st5.clean();		
		st6.clean();
		
		st3.assign(st6);
		st4.assign(st5);
		
		computeLineMatrix(b1, b2, st5, st3, pointMatrix);
		computeLineMatrix(st7, d2, st6, st4, vecMatrix);
				
		vecMatrix.multiplyDual(vecMatrix).transposeBlocks();

		m1.assign(pointMatrix);
		m1.invert();
		m1.multiply(vecMatrix).invert();
		
		m2.multiplyDual(m1).invert();
	}
	
	/**
	 * Needs st1 from applyResult. The start matrices use st1; the end matrices use pointA5 when
	 * orientation is -1 and pointB5 otherwise.
	 */
	public final void computeRotation() {
		computeRotationMatrices(st1, startRotation, startRotationDual);

		if (orientation==-1) {
			computeRotationMatrices(pointA5, endRotation, endRotationDual);
		} else {
			computeRotationMatrices(pointB5, endRotation, endRotationDual);
		}
		
		// Both products are inverted last, so the composed matrices land in the output's own
		// shapes.
		shapeA.assign(endRotation).multiply(startRotation);
		shapeB.assign(endRotationDual).multiply(startRotationDual);
		
		shapeA.invert();
		shapeB.invert();
	}
	
	public final void setElements(PGElement[] args) {
		super.setElements (args);
		// A file of three arguments, without the orientation, gives the centre as the extra
		// argument: setExtraArgs sets the elements again.
		if (inputs.length < 3) return;
		try {
			// If inputs[0] is the line that getDefinitionCount remembered, it stays first;
			// otherwise the two lines are taken in reverse order.
			// Read from a file, no line is remembered: the lines come in the order the mode gave
			// them, so inputs[0] is first, as it is for the mode.
			if (firstLine == null)
				firstLine = (LineElement)inputs[0];
			if ((LineElement)inputs[0]==firstLine) {
				secondLine = (LineElement)inputs[1];
			} else {
				firstLine = (LineElement)inputs[1];
				secondLine = (LineElement)inputs[0];
			}
			// A file lists the lines in the order they were picked, and the orientation after them.
			inputs[0] = firstLine;
			inputs[1] = secondLine;
			
			// With orientation 1 the lines are swapped after being written to inputs, so inputs
			// keep the picked order while pointA5 and pointB5 are reversed.
			if (orientation == 1) {
				LineElement x=firstLine;
				firstLine=secondLine;
				secondLine=x;	
			}
			
			pointA5 = firstLine.coords2;
			pointB5 = secondLine.coords2;

			// The cast needs a GeometryBase context; any other context ends in the catch below.
			rotationMatrix = ((GeometryBase)context).matrix;
			
			centerPoint = (FreePointElement)inputs[2];
						
			flipped = false;
			
			// reset needs vectorC, so on first use the outputs and vectors are created here.
			if(vectorC==null)
				getOutputElements();
			
			reset();
			
			getArgumentCount();
			// With flipped false, the product f1·f2·f3 against Vec.REFERENCE picks the branch, and
			// reset then runs again with it.
			f1.setFromVecTriple(Vec.REFERENCE, pointA5, pointA);
			f2.setFromVecTriple(Vec.REFERENCE, pointB5, pointA);
			f3.setFromVecTriple(Vec.REFERENCE, pointA5, pointB5);
			
			f1.multiply(f2).multiply(f3);
			
			// choose the square root branch from the sign of the product
			if (f1.re*f1.re < 1e-20) {
				flipped = pointA.isOnPositiveSide(Vec.REFERENCE);
			} else {
				flipped = f1.re < 0;
			}
			
			reset();
			
			getArgumentCount();

			return;
		} catch (Exception ex) {
			ex.printStackTrace();	
		}
	}
	
	/**
	 * One extra value is stored after the inputs: the orientation written by addExtraParams.
	 */
	public final int getExtraInputCount() {
		return 1;
	}

	/**
	 * Read from a file after setElements, so the lines are taken again with this orientation.
	 */
	public final void setExtraArgs(Vector v) {
		// An element here is a centre from a three-argument file; anything else is read as a
		// Complex whose real part is the orientation.
		Object extra = v.elementAt(0);
		if (extra instanceof PGElement) {
			// Three arguments: the centre, and the orientation the rotation starts with.
			inputs = new PGElement[] {inputs[0], inputs[1], (PGElement) extra};
		} else {
			// For example, Complex(-1, 0) from addExtraParams gives (int) -1.0 = -1.
			orientation = (int) ((Complex) extra).re;
		}
		// Clearing firstLine makes setElements keep inputs[0] as the first line.
		firstLine = null;
		setElements(inputs);
	}

	public final void addExtraParams(Vector v) {
		v.addElement(new Complex(orientation, 0.0));
	}

	/**
	 * Creates the vectors reset needs, so it must run before reset; flagR is set only for a
	 * Positioned context that is selectable.
	 */
	public final PGElement[] getOutputElements()	{
		outputs = new PGElement[1];
		outputs[0] = new CurveElement();
		shapeA = ((ShapeBase)outputs[0]).getShapeA();
		shapeB = ((ShapeBase)outputs[0]).getShapeB();
		outputs[0].construction = this;
		vectorA = new Vec();
		vectorB = new Vec();
		vectorC = new Vec();
		((ShapeBase)outputs[0]).flagR = (context instanceof Positioned && ((Positioned)context).isSelectable());
		((ShapeBase)outputs[0]).flagS = context instanceof Hyperbolic;
		((ShapeBase)outputs[0]).flagT = context instanceof Elliptic; 
		
		return outputs;
	}
	
	/**
	 * More than two lines gives 0; exactly one line is remembered as firstLine for setElements and
	 * gives 1; otherwise the result is 2.
	 */
	public final int getDefinitionCount(ElementStore dm) {
		if (dm.countLines()>2)
			return 0;
		if (dm.countLines() == 1) {
			firstLine = dm.getLine(0);
			return 1;
		} else {
			return 2;
		}
	}
	
	/**
	 * The store must also hold a point, which becomes the centre.
	 */
	public final void fromDefinition(ElementStore dm) {
		setElements(new PGElement[] {
				dm.getLine(0), dm.getLine(1), dm.getPoint(0)});
	}
	
	/**
	 * Only the line count is checked; points are not counted.
	 */
	public final boolean isDefinable(ElementStore dm) {
		if (dm.countLines()==2)
			return true;
		else
			return false;
	}
	
	public final void paint(Graphics g, int X, int Y, ViewPort s) {
		g.setColor(s.style.tint(0.8));
		
		drawRotationLabel(X+8, Y+10, (LineElement)inputs[0], (LineElement)inputs[1], s, g);
	}
	
	/**
	 * Draws the line names as "first->second" and a ROT tag in small fonts, then restores the
	 * caller's font.
	 */
	private void drawRotationLabel(int x, int y, LineElement l1, LineElement l2,
								   ViewPort s, Graphics g) {
		Font fo = g.getFont();
		g.setFont(FontCache.tinyFont);
		g.setColor(s.style.labelColor);
		g.drawString(l1.name+"->"+l2.name, x-6, y+14);
		g.setFont(FontCache.tiny2Font);
		g.setColor(s.style.tint(0.8));
		g.drawString("ROT", x+10, y+4);
		g.setFont(fo);
	}
	
}
