/*
 * Computes and draws the trace of a locus. A moving point is stepped along its path through
 * Locus.solveStep, and each position is projected to screen coordinates and stored in xs and ys.
 * paint draws these points as thick polylines broken at large jumps, or as small circles when
 * trace mode is on or there are at most three points. For a literal locus, updateQuick instead
 * fills children with copies of the moving point's drawable, and paint and hit testing delegate to
 * those copies. updateState picks the tracing routine from the view's draw mode, guarded by the
 * shared Construction.isLoading flag, and after each pass the step size is rescaled toward the
 * settings' drafting point count.
 */
package app.geometry;

import de.telnetec.algorithms.Evolute;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public abstract class LocusTraceElement extends DrawableElement {
	/**
	 * Looked up by class name; paint uses it only to log a debug message.
	 */
	private static final ClassHandle genericLocusHandle = ClassHandle.fromName("de.telnetec.ports.GenericLocus");

	/**
	 * Iteration limit passed to updateTrace and updateQuick for each pass.
	 */
	protected static final int MIN_COMPUTATION_LENGTH = 990;
	/**
	 * Capacity of xs, ys, xPixels, yPixels and children.
	 */
	protected static final int MAX_POINT_COUNT = 1000;

	public int pointCount; // number of points of curve trace
	/**
	 * Next free slot in xs and ys, or in children, during a pass; copied into pointCount when the
	 * pass ends.
	 */
	public int pointIndex;
	/**
	 * Result of the last solveStep or stepToIntersection; any nonzero value ends the tracing loop,
	 * as do nonzero evalCodeA and evalCodeB.
	 */
	public int resultCode;
	public int evalCodeA;
	public int evalCodeB; // result codes of locus.solveStep
	public double step; // parameter interval for curve trace
	/**
	 * Squared half-diagonal of the view in pixels, set in updateTrace.
	 */
	public double radiusSquared;
	/**
	 * Squared pixel distance below which drawShortSegment writes a segment in preview mode.
	 */
	public int distanceLimit;
	public int width, height; // width and height of drawing area
	public double scale, curvatureLimit, flatness, stepGrow, stepShrink; // parameters for step adaption
	/**
	 * inTrace makes drawPoints draw circles and turns off step adaptation; preview makes
	 * addTracePoint write segments instead of storing points.
	 */
	public boolean inTrace, fineMode, preview;
	/**
	 * Base step for passes that use it; rescaled after each pass toward the drafting point count.
	 */
	public double stepSize;
	public double[] xs, ys; // holding result points
	public int[] xPixels, yPixels; // point coordinates (pixel values) for drawing
	public DrawableElement[] children; // drawables for literal locus
	/**
	 * Scale and offsets applied to preview segments in drawShortSegment.
	 */
	public int traceScale, offsetX, offsetY;

	public Locus locus;
	public DrawableElement drawer;
	public PGElement element;
	/**
	 * World position of the moving point, advanced in place by solveStep.
	 */
	public Vec point = new Vec();
	public Vec normal;
	public Vec lastPoint = new Vec();
	public Vec tangent = new Vec();
	public Point4 startPoint;
	/**
	 * Last point written in preview mode; reset to (10000, 10000) at the start of updateTrace.
	 */
	public Point4 sampleBuffer = new Point4();
	/**
	 * startPoint, previousPoint and nextPoint hold the last three projected points, shifted each
	 * iteration, for the curvature test in adjustStep.
	 */
	public Point4 nextPoint;
	public Point4 previousPoint;
	public int halfWidth, halfHeight;

	public LocusTraceElement(PGElement element, ViewPort view) {
		super(element, view);
		new Point4();
		startPoint = new Point4();
		previousPoint = new Point4();
		nextPoint = new Point4();
		inTrace = false;
		fineMode = false;
		preview = false;
		stepSize = 1. / 50;
		new Vector();
		normal = new Vec();

		// The starting pointCount is taken from the settings' pointIndex.
		LocusSettings locSrc = (LocusSettings) this.target;
		pointCount = locSrc.pointIndex;
		xs = new double[MAX_POINT_COUNT];
		ys = new double[MAX_POINT_COUNT];
		xPixels = new int[MAX_POINT_COUNT];
		yPixels = new int[MAX_POINT_COUNT];
		children = new DrawableElement[MAX_POINT_COUNT];

		// The locus comes from this element's target, while the traced point is the moving point
		// of the locus of the element passed in.
		locus = (Locus) target.construction;

		this.element = ((Locus) element.construction).movingPoint;
		// Drawable of the moving point; addChild copies it for each literal-locus sample.
		drawer = this.view.findDrawable(this.element);

	}

	public final void drawThickPolyline(Graphics graphics, Color shadowColor,
			Color mainColor, int[] xValues, int[] yValues, int pointCount,
			int thickness) {
		// When the target is marked changed, a ring of shadow copies is drawn one pixel outside
		// the main stroke, e.g. at the four neighbours (-1,0), (0,-1), (1,0), (0,1) for thickness
		// 1. The translations of each case sum to zero, so the origin is restored.
		if (((PGElement) target).changed) {
			graphics.setColor(shadowColor);
			switch (thickness) {
			case 1:
				graphics.translate(-1, 0);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(0, -1);
				break;
			case 2:
				graphics.translate(-2, 0);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, -1);
				break;
			case 3:
				graphics.translate(-3, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(2, 0);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(0, 2);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, 1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-2, 0);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(-1, -1);
				graphics.drawPolyline(xValues, yValues, pointCount);
				graphics.translate(3, -1);
			}
		}
		graphics.setColor(mainColor);
		// The main stroke widens by offset copies: one line for thickness 1, a plus shape of five
		// lines for 2, and a 16-copy block for 3. Any other thickness draws nothing.
		switch (thickness) {
		case 1:
			graphics.drawPolyline(xValues, yValues, pointCount);
			break;
		case 2:
			graphics.translate(-1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(1, -1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(1, 1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(-1, 1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, -1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			break;
		case 3:
			graphics.translate(-2, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, -1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, -1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, 1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, 1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, 1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(-1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, 1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(-1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(-1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(0, -1);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(-1, 0);
			graphics.drawPolyline(xValues, yValues, pointCount);
			graphics.translate(2, -1);
		}

	}

	public final int getElementKind() {
		return 1;
	}

	public final void drawShortSegment(Point4 from, Point4 to,
			int distanceLimit2, double scale, double offsetX, double offsetY) {
		// Segments are written only when shorter than the limit, so a jump from the (10000, 10000)
		// start sample or a sentinel is never drawn.
		double horizontalDistance = from.x - to.x;
		double verticalDistance = from.y - to.y;
		if ((horizontalDistance * horizontalDistance
				+ verticalDistance * verticalDistance) < distanceLimit2) {
			PostScriptWriter.drawLine(from.x * scale + offsetX, from.y * scale
					+ offsetY, to.x * scale + offsetX, to.y * scale + offsetY);
		}

	}

	public final void drawChildren(Graphics graphics) {
		DrawableElement childDrawable;
		for (int childIndex = 0; childIndex < pointCount; ++childIndex) {
			// Empty slots are skipped.
			if ((childDrawable = children[childIndex]) != null) {
				childDrawable.paint(graphics);
			}
		}
	}

	public final void paint(Graphics graphics) {
		if (!isShowing())
			return;
		LocusSettings elementSettings = (LocusSettings) target;

		if (elementSettings.getLiteralLocus()) {
			drawChildren(graphics);
			return;
		}
		Locus locObj;
		final Color drawColor;
		// With the tracer-colour preference, the colour comes from the point on the locus,
		// computed against primaryAxis for a free point and secondaryAxis otherwise.
		if (Preferences.getBoolean("cinderella.loci.useTracerColor")) {
			System.out.println("lcft");
			genericLocusHandle.debug((Object) "lcft");
			locObj = (Locus) target.construction;
			if (locObj.pointOnLocus instanceof FreePointElement) {
				drawColor = locObj.pointOnLocus.computeColor(
						view.primaryAxis, getStyle());
			} else {
				drawColor = locObj.pointOnLocus.computeColor(
						view.secondaryAxis, getStyle());
			}
		} else {
			drawColor = this.resolveColor();
		}
		drawPoints(graphics, 1, 0, 0, getHighlightColor(), drawColor);
	}

	public final Renderer getRenderContext() {
		return ((ViewPort) view).quaternaryAxis;
	}

	public final void drawPoints(Graphics graphics, int scaleFactor, int tx,
			int ty, Color fillColor, Color strokeColor) {
		// Circles have a 6-pixel ring in the fill colour behind a 4-pixel circle in the stroke
		// colour, both centred on the point; each coordinate is truncated to int before scaling.
		if (inTrace || pointCount <= 3) {
			if (((PGElement) target).changed) {
				graphics.setColor(fillColor);
				for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
					graphics.drawOval((int) xs[pointIndex] * scaleFactor + tx - 3,
							(int) ys[pointIndex] * scaleFactor + ty - 3, 6, 6);
				}
			}
			graphics.setColor(strokeColor);
			for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
				graphics.drawOval((int) xs[pointIndex] * scaleFactor + tx - 2,
						(int) ys[pointIndex] * scaleFactor + ty - 2, 4, 4);
			}
		} else {
			int pointIndex;
			int bufferCount = 0;
			int prevX, prevY;
			int currentX, currentY;

			pointIndex = 0;
			currentX = (int) xs[pointIndex] * scaleFactor + tx;
			currentY = (int) ys[pointIndex] * scaleFactor + ty;

			// Three times the squared view diagonal; an 800×600 view gives 3,000,000, so only
			// jumps longer than about 1732 pixels, such as those to a 10000 sentinel, break the
			// line.
			final int squaredLimit = computeThreshold();
			while (pointIndex < pointCount) {

				xPixels[bufferCount] = currentX;
				prevX = currentX;
				yPixels[bufferCount] = currentY;
				prevY = currentY;
				++pointIndex;
				++bufferCount;

				currentX = (int) xs[pointIndex] * scaleFactor + tx;
				currentY = (int) ys[pointIndex] * scaleFactor + ty;
				int totalLength = (prevX - currentX) * (prevX - currentX)
						+ (prevY - currentY) * (prevY - currentY);
				// a jump longer than the threshold starts a new polyline
				if (totalLength > squaredLimit) {
					// The flushed run ends at the previous point; the far point becomes the first
					// point of the next run.
					drawThickPolyline(graphics, fillColor, strokeColor,
							xPixels, yPixels, bufferCount, target.appearance.height);
					bufferCount = 0;
				}
			}
			// Line thickness is taken from target.appearance.height.
			drawThickPolyline(graphics, fillColor, strokeColor, xPixels,
					yPixels, bufferCount, target.appearance.height);
		}
	}

	public int computeThreshold() {
		return (view.portWidth * view.portWidth + view.portHeight
				* view.portHeight)
				* 3;
	}

	public final boolean hitChildren(int x, int y) {
		DrawableElement drawable;
		// Returns on the first child that reports a hit.
		for (int childIndex = 0; childIndex < pointCount; ++childIndex) {
			drawable = children[childIndex];
			if (drawable.hitTest(x, y)) {
				return true;
			}
		}
		return false;
	}

	public final boolean hitTest2(int x, int y) {
		LocusSettings elementSettings = (LocusSettings) target;
		if (elementSettings.getLiteralLocus()) {
			return hitChildren(x, y);
		}

		int pointIndex;
		long segmentLengthSq;
		long currentX, currentY;

		long previousX, previousY;

		long deltaX, deltaY, deltaX2, deltaY2;
		long k1, k2;

		final int squaredLimit = computeThreshold();
		// Consecutive points form segments; zero-length segments and jumps at least as long as the
		// threshold are skipped. Long arithmetic keeps the squared products from overflowing.
		for (pointIndex = 0; pointIndex < pointCount - 1; ++pointIndex) {
			currentX = (int) xs[pointIndex];
			currentY = (int) ys[pointIndex];
			previousX = (int) xs[pointIndex + 1];
			previousY = (int) ys[pointIndex + 1];
			deltaX = previousX - currentX;
			deltaY = previousY - currentY;
			deltaX2 = deltaX * deltaX;
			deltaY2 = deltaY * deltaY;
			k2 = deltaX2 + deltaY2;
			if (k2 == 0)
				continue;
			if (k2 < squaredLimit) {
				// squared cross product divided by squared length gives the squared distance to the line
				k1 = (currentX * previousY - previousX * currentY + previousX
						* y - x * previousY + x * currentY - currentX * y)
						* (currentX * previousY - previousX * currentY
								+ previousX * y - x * previousY + x * currentY - currentX
								* y);
				// For segment (0,0)-(10,0) and click (5,3), the cross term is 30, so k1 is 900 and
				// k2 is 100, giving 9. Integer division truncates.
				segmentLengthSq = k1 / k2;
				if (segmentLengthSq < 6 * 6) {
					// The hit must also fall inside the segment's bounding box padded by 6 pixels,
					// so points on the line's extension beyond the ends do not count.
					if (x > (currentX < previousX ? currentX - 6
							: previousX - 6)
							&& x < (currentX < previousX ? previousX + 6
									: currentX + 6)
							&& y > (currentY < previousY ? currentY - 6
									: previousY - 6)
							&& y < (currentY < previousY ? previousY + 6
									: currentY + 6)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public final void updateTrace(int limit) {
		width = view.portWidth;
		height = view.portHeight;
		this.halfWidth = view.portWidth / 2;
		this.halfHeight = view.portHeight / 2;
		this.radiusSquared = halfWidth * halfWidth + halfHeight * halfHeight;
		int k;
		k = 0;
		sampleBuffer.set(10000.0, 10000.0);
		// The trace runs only if the target is visible, either movable or in an enabled view, and
		// plotPointAt does not return 1.
		visible = ((PGElement) this.target).visible
				&& (((PGElement) this.target).movable || ((ViewPort) view).enabled);
		visible = visible && (locus.plotPointAt(point) != 1);
		if (visible) {

			Graphics localGraphics = view.getGraphics();

			// In normal mode the view's graphics are shared through Construction.canvasGraphics
			// for the duration of the pass.
			if (!inTrace && !preview)
				Construction.canvasGraphics = localGraphics;
			// Two points are recorded before the loop so that adjustStep has three points on the
			// first iteration.
			stepAlong(startPoint, step);
			addTracePoint(startPoint);
			locus.solveStep(step, point);
			stepAlong(previousPoint, step);
			addTracePoint(previousPoint);
			resultCode = 0;
			evalCodeA = 0;
			evalCodeB = 0;
			int canvasWidth;
			while (resultCode == 0 && evalCodeA == 0 && evalCodeB == 0
					&& k < limit) {
				if (!inTrace && !preview) {
					// progress bar at the top of the view
					canvasWidth = k;
					Construction.canvasWidth = canvasWidth;
					localGraphics.setColor(Color.blue);
					localGraphics.drawLine(canvasWidth, 0, canvasWidth, 5);
				}
				resultCode = locus.solveStep(step, point);
				stepAlong(nextPoint, step);
				if (!inTrace)
					adjustStep();
				addTracePoint(nextPoint);
				// Shifting the window keeps startPoint, previousPoint and nextPoint consecutive
				// for the next curvature test.
				startPoint.set(previousPoint);
				previousPoint.set(nextPoint);
				k++;
			}
			pointCount = pointIndex;

			if (!inTrace && !preview) {
				// Erases the progress bar by filling the top 6-pixel band with the background.
				localGraphics.setColor(view.style.background);
				localGraphics.fillRect(0, 0, width, 6);
			}
			if (localGraphics != null)
				localGraphics.dispose();
		}
		// Both resets run whether or not the locus was visible.
		Construction.canvasGraphics = null;
		locus.finishDrawing();
	}

	public final void updateQuick(int limit) {
		int iterCount;
		visible = ((PGElement) target).visible
				&& (((PGElement) target).movable || ((ViewPort) view).enabled);
		visible = visible && (locus.plotNextPoint() != 1);
		if (visible) {
			resultCode = 0;
			iterCount = 0;
			while (resultCode == 0 && iterCount < limit) {
				// Each step updates the moving point's drawable and snapshots it into children;
				// the step is not adapted here.
				resultCode = locus.stepToIntersection(step);
				drawer.updateState();
				addChild();
				iterCount++;
			}
			pointCount = pointIndex;
		}
		locus.finishDrawing();
	}

	public void refresh() {
	}

	public void updateState() {
		// A literal locus always traces with updateQuick. Otherwise the draw mode decides: mode 0
		// traces once unless this locus's center is the active locus element, mode 2 only
		// refreshes, and mode 1 traces with point storage. The isLoading flag skips a trace if one
		// is already running.
		preview = false;
		LocusSettings elementSettings = null;
		if (target != null)
			elementSettings = (LocusSettings) target;
		if (elementSettings != null && elementSettings.getLiteralLocus()) {
			inTrace = true;
			if (!Construction.isLoading) {
				Construction.isLoading = true;
				traceWithAdaptation();
				Construction.isLoading = false;
			}
			return;
		}
		if (view.drawMode.mode == 0 && !Construction.isLoading
				&& Construction.activeLocusElement != locus.center) {
			Construction.isLoading = true;
			inTrace = false;
			traceSingleDirection();
			Construction.isLoading = false;
		}
		if (view.drawMode.mode == 2) {
			inTrace = false;
			refresh();
		}
		if (view.drawMode.mode == 1) {
			inTrace = true;
			if (!Construction.isLoading) {
				Construction.isLoading = true;
				traceWithStepAdjust();
				Construction.isLoading = false;
			}
		}
	}

	public final void setSequence(int index) {
		// The sequence is passed on only in draw mode 0.
		if (view.drawMode.mode == 0) {
			super.setSequence(index);
		}
	}

	private void traceBothDirections() {
		// Fixed steps of ±0.02 trace both directions from the moving point.
		pointIndex = pointCount = 0;
		step = 0.02;
		updateTrace(MIN_COMPUTATION_LENGTH);
		// sentinel point separates the two directions when drawing
		xs[pointIndex] = ys[pointIndex] = 10000;
		pointIndex++;
		step = -0.02;
		updateTrace(MIN_COMPUTATION_LENGTH);
		xs[pointIndex] = ys[pointIndex] = 10000;
	}

	private void traceAdaptiveBoth() {
		pointIndex = pointCount = 0;
		step = stepSize;

		updateQuick(MIN_COMPUTATION_LENGTH);
		step = -stepSize;

		updateQuick(MIN_COMPUTATION_LENGTH);

		if (visible) {
			LocusSettings elementSettings = (LocusSettings) target;
			// Scales the step by points obtained over points wanted: 200 points against a target
			// of 100 doubles stepSize.
			double factor = pointCount
					/ (double) elementSettings.getDraftingPointsPlus();
			stepSize = stepSize * factor;
		}
	}

	public void traceWithStepAdjust() {
		setStepParameters();
		// With a segment as reference point, the fixed-step two-direction trace is used instead
		// and stepSize is left as it is.
		if (locus.referencePoint instanceof SegmentElement) {
			traceBothDirections();
			return;
		}
		pointIndex = pointCount = 0;
		step = stepSize;
		updateTrace(MIN_COMPUTATION_LENGTH);
		if (visible) {
			LocusSettings elementSettings = (LocusSettings) target;
			double factor = pointCount
					/ (double) elementSettings.getDraftingPointsPlus();
			stepSize = stepSize * factor;
		}
	}

	// Used to adjust the step size for adaptive tracing
	public final void traceWithAdaptation() {
		// Unlike traceWithStepAdjust, stepSize changes by a factor of 1.2 only when the count
		// misses the target by more than 5: with a target of 100, 94 points shrink the step and
		// 106 grow it.
		setStepParameters();
		if (locus.referencePoint instanceof SegmentElement) {
			traceAdaptiveBoth();
			return;
		}
		pointIndex = pointCount = 0;
		step = stepSize;
		updateQuick(MIN_COMPUTATION_LENGTH);
		if (visible) {
			LocusSettings elementSettings = (LocusSettings) target;
			if (pointCount < elementSettings.getDraftingPointsPlus() - 5) {
				stepSize = stepSize / 1.2;
			}
			if (pointCount > elementSettings.getDraftingPointsPlus() + 5) {
				stepSize = stepSize * 1.2;
			}
		}
	}

	public final void traceSingleDirection() {
		setStepParameters();
		pointIndex = pointCount = 0;
		// Very small fixed steps of ±0.001. For a non-segment reference, the last recorded point
		// is dropped instead of adding a second direction.
		step = 0.001;
		updateTrace(MIN_COMPUTATION_LENGTH);
		if (locus.referencePoint instanceof SegmentElement) {
			xs[pointIndex] = ys[pointIndex] = 10000;
			pointIndex++;
			step = -0.001;
			updateTrace(MIN_COMPUTATION_LENGTH);
			xs[pointIndex] = ys[pointIndex] = 10000;
		} else {
			pointIndex--;
			pointCount--;
		}
	}

	public void stepAlong(Point4 point, double step) {
		// Codes are reset so that only the Evolute or fine-mode branches can stop the trace.
		evalCodeA = 0;
		evalCodeB = 0;
		if (target.construction instanceof Evolute) {
			// For an evolute, two tiny steps fill tangent and lastPoint, tangent then advances by
			// step/100, and point is replaced by the normal from computeBisectorPair.
			evalCodeA = locus.solveStep(1E-6, tangent);
			evalCodeB = locus.solveStep(1E-6, lastPoint);
			locus.solveStep(step / 100.0, tangent);
			GeometryBase.euclidean.computeBisectorPair(this.point, tangent, lastPoint,
					normal);
			this.point.set(normal);
		}
		if (fineMode) {
			evalCodeA = locus.solveStep(1E-6, tangent);
			this.point.assign(tangent);
		}
		// The world point this.point is projected into the screen-space parameter, which shadows
		// the field of the same name.
		view.coordinates.project(this.point, point);
	}

	public final void addTracePoint(Point4 position) {
		if (preview) {
			drawShortSegment(sampleBuffer, position, distanceLimit,
					traceScale, offsetX, offsetY);
			sampleBuffer.set(position);
		} else {
			xs[pointIndex] = position.x;
			ys[pointIndex] = position.y;
			pointIndex++;
		}

	}

	public final void addChild() {
		// Existing child drawables are reused across passes; a new one is taken from the drawer
		// only for an empty slot.
		if (children[pointIndex] == null) {
			children[pointIndex] = drawer.takeOrCreate();
		}
		children[pointIndex].style = target.appearance;
		((DrawableElement) children[pointIndex]).target = target;
		((DrawableElement) children[pointIndex]).hovered = true;
		children[pointIndex].updateState();
		children[pointIndex].updateOverride();
		++pointIndex;
	}

	public void setStepParameters() {

		// Fine mode uses tighter flatness and curvature limits and gentler growth than the default
		// parameters.
		if (fineMode) {
			scale = 100;
			curvatureLimit = 1.0;
			flatness = 0.1;
			stepGrow = 1.5;
			stepShrink = 4.0;
		} else {
			scale = 100;
			curvatureLimit = 10.0;
			flatness = 1.;
			stepGrow = 1.7;
			stepShrink = 3.7;
		}
	}

	public void adjustStep() {

		// Adapts only while nextPoint lies within 150 pixels of the view. test is twice the signed
		// area of the last three points: with (0,0), (10,0) and (20,1) it is 10, so 100 exceeds
		// the default limit 10 and the step is divided by 3.7, while a collinear (20,0) gives 0
		// and the step grows by 1.7.
		if (nextPoint.x > 0 - 150 && nextPoint.x < width + 150
				&& nextPoint.y > 0 - 150 && nextPoint.y < height + 150) {
			double test = (previousPoint.x * nextPoint.y + nextPoint.x
					* startPoint.y + startPoint.x * previousPoint.y
					- previousPoint.y * nextPoint.x - nextPoint.y * startPoint.x - startPoint.y
					* previousPoint.x);
			if (test * test < flatness) {
				step *= stepGrow;
			} else if (test * test > curvatureLimit) {
				step /= stepShrink;
			}
		}
		// A hit tolerance above 100 doubles the step on every call, independent of the curvature
		// test.
		if (Construction.hitTolerance > 100)
			step *= 2;
	}

}
