/*
 * Dockable element for an iterated function system, holding 100 point vectors, ten color-choice
 * slots, transform weights and a 100-step color gradient. Setters taking complex arguments use the
 * real part as an index or value: they pick start and end palette indices, set a slot, or append a
 * weight that is handed to the IFS construction. computeGradient mixes the start and end palette
 * colors and blends each step against a remembered background using the appearance's value.
 */
package app.geometry;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.Vector;

public final class PolygonElement2 extends AbstractDockablePG {

	static {
		Logger.fromName("de.telnetec.geometry.PGIFS");
	}

	public int pointCount = 100;
	public Vec[] point = new Vec[pointCount];
	public int counter;
	public Vector colorChoices = new Vector();   //index to 10 colors, filled with 1..10
	public Vector transforms       = new Vector();   //probabilities handed to the IFS
	public int[]      redChannels;
	public int[]      greenChannels;
	public int[]      blueChannels;

	public PolygonElement2() {
		for (int i=0; i<pointCount; i++)
			point[i] = new Vec();
		for (int i=0; i<10; i++)
			colorChoices.addElement(new IntValue(i+1));
	}
	
	

	







	/**
	 * The points are saved and restored with the computed coordinates when the kernel tries out
	 * moves, so they stay the images of each other under the transforms as they are.
	 */
	public final void attachTo(CurveTool tool) {
		for (int i=0; i<pointCount; i++)
			tool.attach(point[i]);
	}

	public final void detachFrom(CurveTool tool) {
		for (int i=0; i<pointCount; i++)
			tool.detach(point[i]);
	}

	public final boolean isColorable() {
		return true;
	}

	final public boolean canResizeElement(PGElement pge) {
		return false;
	}

	final public boolean canMoveElement(PGElement pge) {
		return false;
	}

	
	public final DrawableElement acceptVisitor(ViewFactory vs) {
		return vs.createForTransform(this);
	}
	
	
	public int startColorIndex		= 1;
	public int endColorIndex		= 2;
	public final void setColors(Complex s, Complex e) {	
		startColorIndex = (int)s.re;
		endColorIndex   = (int)e.re;
	}
	
	/**
	 * A true flag sets the slot to the current end index, otherwise to the start index; before
	 * setColors runs these are 1 and 2.
	 */
	public final void setcolorchoice(Complex i, Boolean end) {
		if (end.booleanValue()) {
			((IntValue)colorChoices.elementAt((int)i.re)).value = endColorIndex;
		}
		else {
			((IntValue)colorChoices.elementAt((int)i.re)).value = startColorIndex;
		}
	}

	public final void setifscolorchoice(Complex i, Complex end) {
		((IntValue)colorChoices.elementAt((int)i.re)).value = (int)end.re;
	}
	



	public final void setprob(Complex i, Complex prob) {
		// Each call appends one weight, and the whole list is passed on again.
		transforms.addElement(new DoubleValue(prob.re));
		((IFS)construction).setWeights(transforms);
	}

	private Color background = null;

	public final void computeGradient(Color background, Theme pal) {
		if (background != null){
			this.background = background;
		}
		// A null argument keeps the background from an earlier call; before any is given, white is
		// used.
		if (this.background == null) {
			this.background = Color.white;
		}

		Color s = pal.colors.paletteColor(startColorIndex, 1.0);
		Color e = pal.colors.paletteColor(endColorIndex, 1.0);

		redChannels	  = new int[2];
		greenChannels = new int[2];
		blueChannels  = new int[2];

		redChannels[0]   = s.getRed();
		greenChannels[0] = s.getGreen();
		blueChannels[0]  = s.getBlue();

		redChannels[1]   = e.getRed();
		greenChannels[1] = e.getGreen();
		blueChannels[1]  = e.getBlue();

		StyleAttributes tf;
		tf = this.appearance;
		double t = 0.0;
		double tStep = 0.01;



		// t runs 0, 0.01, …, 0.99, so the last step stops one step short of 1.
		for (int j = 0; j < 100; j++) {

			gradient[j] = ColorUtil.mixPlain(e, s, t);
			gradient[j] = ColorUtil.mixAlpha(gradient[j], this.background, tf.getValue());
			t += tStep;

		}
	}

	public Color gradient[] = new Color[100];

	public final String getTypeName() {
		return "IFS";
	}
}
