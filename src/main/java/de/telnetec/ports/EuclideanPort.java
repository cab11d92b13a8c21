package de.telnetec.ports;

import app.geometry.EuclideanDrawableFactory;
import app.geometry.EuclideanHandlerFactory;
import app.geometry.GraphicsRenderer;
import app.geometry.GridView;
import app.geometry.ObservableFlag;
import app.geometry.Painter;
import app.geometry.ViewFactory;
import app.geometry.ViewPort;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * The flat view: world coordinates on a grid that can be panned and zoomed, with an optional
 * mesh, axes and snapping of new points to the mesh.
 */
public class EuclideanPort extends ViewPort {

    private static final int DEFAULT_ORIGIN_X = 100;

    private static final int DEFAULT_ORIGIN_Y = 300;

    private static final double DEFAULT_SCALE = 25.0;

    /**
     * Screen and world coordinates of this port; also its coordinates.
     */
    public GridView transform = new GridView();

    /**
     * Width in pixels of the strip along the edges that counts as outside the drawing.
     */
    public int margin = 0;

    /**
     * The borders of the drawing area as homogeneous world lines: left, right, top, bottom.
     * They follow the size and the transform.
     */
    public Vec boundA = new Vec();

    public Vec boundB = new Vec();

    public Vec boundC = new Vec();

    public Vec boundD = new Vec();

    /**
     * Number of pixel columns across the drawing area, the sampling steps of function plots.
     */
    public int steps = 1;

    public ObservableFlag mesh = new ObservableFlag("mesh", false);

    public ObservableFlag axes = new ObservableFlag("axes", false);

    public ObservableFlag snap = new ObservableFlag("snap", false);

    private ViewFactory drawStrategy = new EuclideanHandlerFactory(this);

    private Vec cornerA = new Vec();

    private Vec cornerB = new Vec();

    public EuclideanPort() {
	coordinates = transform;
	Observer repaint = new Observer() {
	    public final void update(Observable o, Object arg) {
		transform.snapping = snap.enabled;
		repaint();
	    }
	};
	mesh.addObserver(repaint);
	axes.addObserver(repaint);
	snap.addObserver(repaint);
    }

    public Painter createScene() {
	return new GraphicsRenderer(this);
    }

    public ViewFactory createMapper() {
	return drawStrategy;
    }

    /**
     * The polar view shows points as their polar lines and lines as their poles.
     */
    public void setPolar2(boolean flag) {
	if (polar != flag) {
	    drawStrategy = flag ? new EuclideanDrawableFactory(this) : new EuclideanHandlerFactory(this);
	}
	super.setPolar2(flag);
    }

    public String getPortType() {
	return "EuclideanPort";
    }

    /**
     * World length of one unit in pixels.
     */
    public final double pixelsPerUnit() {
	return transform.scale;
    }

    /**
     * Back to the initial origin, zoom and mesh spacing.
     */
    public final void resetView() {
	transform.gridLevel = 0;
	transform.setView(DEFAULT_ORIGIN_X, DEFAULT_ORIGIN_Y, DEFAULT_SCALE);
	updateBounds();
	clearDrawables();
	repaint();
    }

    /**
     * Makes the mesh finer (negative) or coarser (positive), from -2 to 2.
     */
    public final void setDeltaFactor(int level) {
	transform.gridLevel = level;
	transform.updateGridStep();
    }

    /**
     * Recomputes the border lines and the step count from the size and the transform.
     */
    public final void updateBounds() {
	int left = margin;
	int top = margin;
	int right = portWidth - margin;
	int bottom = portHeight - margin;
	borderLine(boundA, left, top, left, bottom);
	borderLine(boundB, right, top, right, bottom);
	borderLine(boundC, left, top, right, top);
	borderLine(boundD, left, bottom, right, bottom);
	steps = Math.max(right - left, 1);
    }

    private void borderLine(Vec line, int x1, int y1, int x2, int y2) {
	transform.toWorld(x1, y1, cornerA);
	transform.toWorld(x2, y2, cornerB);
	line.cross(cornerA, cornerB);
    }

    public void onSizeChanged() {
	super.onSizeChanged();
	updateBounds();
	// Lines are clipped to the bounds, so every drawable is laid out again, as the hyperbolic and
	// spherical ports do.
	elements.setSize(portWidth, portHeight);
	elements.layout();
    }

    public void renderFrame(Graphics g) {
	// The transform may have been panned or zoomed since the last frame.
	updateBounds();
	super.renderFrame(g);
    }

    /**
     * Mesh lines every grid step and the two axes, under the elements.
     */
    public void drawOverlay(Graphics g) {
	if (mesh.enabled) {
	    g.setColor(style.shade(0.1));
	    double step = transform.gridStep * transform.scale;
	    if (step >= 4.0) {
		double x0 = transform.origin.x % step;
		for (double x = x0 < 0 ? x0 + step : x0; x < portWidth; x += step) {
		    g.drawLine((int) x, 0, (int) x, portHeight);
		}
		double y0 = transform.origin.y % step;
		for (double y = y0 < 0 ? y0 + step : y0; y < portHeight; y += step) {
		    g.drawLine(0, (int) y, portWidth, (int) y);
		}
	    }
	}
	if (axes.enabled) {
	    g.setColor(style.shade(0.5));
	    g.drawLine(0, transform.origin.y, portWidth, transform.origin.y);
	    g.drawLine(transform.origin.x, 0, transform.origin.x, portHeight);
	}
    }
}
