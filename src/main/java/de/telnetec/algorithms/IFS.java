/*
 * Fills a polygon output with points from an iterated function system. Each input element acts as
 * one transform, and setWeights turns a list of weights into selection probabilities. reset starts
 * from the point (0, 0, 1) and repeatedly applies a randomly chosen transform, storing each
 * visited point. writeTo saves colors and per-transform weights and color choices after the base
 * definition. paint only draws the element's name as text. setWeights must run before reset
 * produces anything, since the cumulative table is built there.
 */
package de.telnetec.algorithms;

import app.geometry.ViewPort;
import app.geometry.FontCache;
import app.geometry.AlgorithmBase;
import app.geometry.DoubleValue;
import app.geometry.ComparableVectorElement;
import app.geometry.ClassHandle;
import app.geometry.ElementStore;
import app.geometry.IntValue;
import app.geometry.PreviewPainter;
import app.geometry.PolygonElement2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.Vector;

public class IFS extends AlgorithmBase implements DefinableSequence,
		PreviewPainter {

	static private final ClassHandle log = ClassHandle
			.fromName("de.telnetec.algorithms.IFS");

	public PolygonElement2 ifsElement;

	/**
	 * One slot larger than the input count, so the last slot stays null.
	 */
	public ComparableVectorElement transforms[];

	public int count;

	/**
	 * Running sums of normalized weights; the extra final slot is never filled and stays 0.
	 */
	public double cumulativeProbs[];
	public double normalizedProbs[];
	public double totalWeight;

	public Vector weights;

	public Vec currentPoint = new Vec();

	public final void reset() {

		// Nothing is drawn until setWeights has built the table.
		if (cumulativeProbs == null)
			return;

		currentPoint.setValues(0, 0, 1.0);

		for (int i = 0; i < ifsElement.pointCount; i++) {

			double rnd = Math.random();
			int j = 0;
			// Linear search for the first cumulative value at or above rnd, capped at count - 1,
			// so rounding just below 1.0 still picks the last transform. With weights 1 and 3, the
			// table is 0.25 and 1.0; rnd 0.6 passes index 0 and stops at 1.
			while (j < count - 1 && cumulativeProbs[j] < rnd)
				j++;

			// Uses inputs directly rather than transforms; both hold the same elements after
			// setElements.
			currentPoint.set(
					((ComparableVectorElement) inputs[j])
							.transformPoint(currentPoint)).normalize();

			ifsElement.point[i].set(currentPoint);
		}
	}

	public final int applyRandomTransform(Vec v) {
		double rnd = Math.random();
		int j = 0;
		while (cumulativeProbs[j] < rnd && j < count)
			j++;
		if (j < count) {
			v.set(transforms[j].transformPoint(v)).normalize();
		}
		// Returns the chosen index; a value equal to count means no transform was applied.
		return j;
	}

	public final void setWeights(Vector weights) {

		this.weights = weights;

		// normalize
		cumulativeProbs = new double[weights.size() + 1];
		normalizedProbs = new double[weights.size() + 1];

		count = weights.size();
		// All-zero weights make totalWeight zero and every probability NaN or infinite.
		totalWeight = 0;

		for (int i = 0; i < count; i++) {
			cumulativeProbs[i] = ((DoubleValue) weights.elementAt(i)).value;
			totalWeight += cumulativeProbs[i];
		}
		for (int i = 0; i < count; i++)
			normalizedProbs[i] = ((DoubleValue) weights.elementAt(i)).value
					/ totalWeight;

		// Divides each weight by the total and then accumulates. Weights 2, 2, 4 give normalized
		// 0.25, 0.25, 0.5 and cumulative 0.25, 0.5, 1.0.
		cumulativeProbs[0] /= totalWeight;
		for (int i = 1; i < count; i++) {
			cumulativeProbs[i] /= totalWeight;
			cumulativeProbs[i] += cumulativeProbs[i - 1];
		}
		// A file sets the weights after the definition, so the points are computed again here.
		reset();
	}

	@Override
	public final void setElements(PGElement gs[]) {
		super.setElements(gs);

		transforms = new ComparableVectorElement[gs.length + 1];
		for (int i = 0; i < gs.length; i++)
			transforms[i] = (ComparableVectorElement) inputs[i];
	}

	public final void defineFrom(ElementStore es) {
		setElements(es.toArray());
	}

	public final PGElement[] getOutputElements() {
		outputs = new PGElement[1];
		outputs[0] = new PolygonElement2();
		outputs[0].construction = this;
		ifsElement = (PolygonElement2) outputs[0];

		return outputs;
	}

	public final void writeTo(PrintWriter out, boolean isSketch) {
		super.writeTo(out, isSketch);

		// Written after the base definition so that a reload can apply colors and weights to an
		// existing element.
		out.println(ifsElement + ".setColors(" + ifsElement.startColorIndex + ","
				+ ifsElement.endColorIndex + ");");

		// colorChoices must have at least as many entries as weights or elementAt throws.
		for (int i = 0; i < weights.size(); i++) {
			double weight = ((DoubleValue) weights.elementAt(i)).value;
			int colorchoice = ((IntValue) ifsElement.colorChoices.elementAt(i)).value;
			out.println(ifsElement + ".setprob(" + i + "," + weight + ");");
			out.println(ifsElement + ".setifscolorchoice(" + i + ","
					+ colorchoice + ");");
		}

	}

	public IFS() {
	}

	public final void paint(Graphics g, int width, int height, ViewPort vp) {

		log.debug((Object) "DRAW IFS");

		g.setColor(vp.style.labelColor);
		Font f = g.getFont();
		g.setFont(FontCache.tinyFont);
		// Draws the name just outside the given width and height, offset by 10 pixels each way.
		g.drawString(ifsElement.toString(), width + 10, height + 10);
		g.setFont(f);
	}
}
