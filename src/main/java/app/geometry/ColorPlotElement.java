/*
 * Pooled chain node that draws a color plot between two corner vectors through
 * Painter.drawColorPlot. Nodes come from the shared pool via create, which fills them with init;
 * copy takes a second pooled node with the same data, and reset hands this node back to the pool.
 */
package app.geometry;

import de.telnetec.geometry.formula.ColorFunction;
import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class ColorPlotElement extends ChainNode {
	private Vec c1 = new Vec();

	private Vec c2 = new Vec();

	private ColorFunction colorplot;

	public final int kind() {
		return 29;
	}

	private static ObjectPool pool = new ObjectPool(new ResultProvider() {
		public final ChainNode getResult() {
			return new ColorPlotElement();
		}
	}, 5, 2000);

	public ChainNode copy() {
		return ColorPlotElement.create(c1, c2, colorplot);
	}

	public void draw(Painter d, Graphics g) {
		d.drawColorPlot(c1, c2, colorplot, g);
	}

	public static final ColorPlotElement create(Vec a, Vec b,
			ColorFunction f) {
		ColorPlotElement e = (ColorPlotElement) pool.acquire();
		e.init(a, b, f);
		return e;
	}

	public void init(Vec a, Vec b, ColorFunction f) {
		c1.assign(a);
		c2.assign(b);
		colorplot = f;
	}

	public void reset() {
		pool.release(this);

	}

	/**
	 * Takes the given node's data with the corners swapped (its c2 becomes this c1); an argument
	 * that is not a ColorPlotElement fails the cast.
	 */
	public void setNext(ChainNode i) {
		init(((ColorPlotElement) i).c2, ((ColorPlotElement) i).c1,
				((ColorPlotElement) i).colorplot);
	}

}
