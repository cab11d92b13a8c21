/*
 * Builds and caches the editor's analysis modes and its color distiller, and exposes fixed flag
 * arrays beside them. Both builders first require the kernel's current script, because the line
 * tool and the distiller are set up from it. Each array is made on the first call and then reused
 * on every later call.
 */
package de.telnetec.strokes;

import app.geometry.AbstractGraphAlgorithm;
import app.geometry.Analysator;
import app.geometry.ColorDistiller;
import app.geometry.Distiller;
import app.geometry.PointSnapTool;
import app.geometry.LineTool;
import app.geometry.ObjectMode;
import app.geometry.SelectableMode;
import app.geometry.StrokeEditor;
import app.geometry.LoopMode;

public class ScribbleGraph extends StrokeEditor {

	private Analysator[] algorithms;
	/**
	 * Five entries, matching the five modes built in createModes.
	 */
	private boolean[] stepFlags = { true, true, true, true, true };
	private Distiller[] processors;
	/**
	 * One entry, matching the single distiller in createObjects.
	 */
	private boolean[] defaultFlags = { true };

	public final Analysator[] createModes() {
		checkAlgorithmSet();

		if (algorithms == null) {
			algorithms = new Analysator[] { new SelectableMode(),
					new PointSnapTool(new int[] { 5 }), new LineTool(getAlg()),
					new LoopMode(), new ObjectMode() };
		}
		return algorithms;
	}

	private void checkAlgorithmSet() {
		if (getAlg() == null)
			throw new IllegalStateException("need to call setAlg() first");
	}

	public final boolean[] createFlags() {
		return stepFlags;
	}

	public final Distiller[] createObjects() {
		checkAlgorithmSet();

		if (processors == null) {
			ColorDistiller processor = new ColorDistiller();
			// The edge color is taken only when the array is first built.
			processor.color = getAlg().getEdgeColor();
			processors = new Distiller[] { processor };
		}
		return processors;

	}

	public final boolean[] createEnabled() {
		return defaultFlags;
	}

	/**
	 * A null script here makes both builders throw IllegalStateException.
	 */
	public final AbstractGraphAlgorithm getAlg() {
		return kernel.currentScript;
	}

}
