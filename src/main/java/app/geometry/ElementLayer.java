package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Collection;

/**
 * The drawables of a port, kept in layers by DrawableElement.getLayer(): fills and plain
 * elements (0), lines and conics (1), points (2), docked texts and buttons (3). Lower layers are
 * drawn first; hit tests look at the top layer first, so what is drawn on top is found first.
 */
public final class ElementLayer {
    private static final int LAYERS = 4;

    private ElementList[] layers = new ElementList[LAYERS];

    public int width;

    public int height;

    public ElementLayer() {
	for (int i = 0; i < LAYERS; i++) {
	    layers[i] = new ElementList();
	}
    }

    private ElementList layerOf(DrawableElement d) {
	int layer = d.getLayer();
	return layers[layer < 0 ? 0 : (layer >= LAYERS ? LAYERS - 1 : layer)];
    }

    public final void add(DrawableElement d) {
	layerOf(d).add(d);
	numberRows();
    }

    public final void remove(DrawableElement d) {
	for (int i = 0; i < LAYERS; i++) {
	    if (layers[i].remove(d)) {
		numberRows();
		return;
	    }
	}
    }

    /**
     * The previews of elements a mode is making (ConstructionKernel.prepareElement): drawn on top
     * of the others, but never hit, so a hit test sees only what is in the construction.
     */
    private ElementList previews = new ElementList();

    /**
     * Shows d as the preview of its element, in place of an earlier preview of the same element.
     */
    public final void refresh(DrawableElement d) {
	for (int j = previews.count - 1; j >= 0; j--) {
	    if (previews.get(j).element == d.element) {
		previews.removeAt(j);
	    }
	}
	previews.add(d);
    }

    /**
     * Drops the previews (ConstructionKernel.resetView).
     */
    public final void clearPreviews() {
	previews.clear();
    }

    /**
     * Drops every drawable; each is unlocked and told it was removed.
     */
    public final void removeAll() {
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].clear();
	}
    }

    /**
     * Clears the per-frame state of every drawable.
     */
    public final void clear() {
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].resetAll(0, 0);
	}
    }

    /**
     * Recomputes every drawable, changed or not.
     */
    public final void reset() {
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].refreshAll();
	}
    }

    /**
     * Recomputes the drawables whose element changed since they were last drawn.
     */
    public final void prepare() {
	numberRows();
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].updateAll();
	}
	previews.updateAll();
    }

    /**
     * Lets every drawable take its trace step.
     */
    public final void update() {
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].clearDirty();
	}
    }

    /**
     * Draws the traces of the drawables.
     */
    public final void drawAll2D(Graphics g) {
	if (!(g instanceof Graphics2D)) {
	    return;
	}
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].drawTrails((Graphics2D) g);
	}
    }

    /**
     * Draws the visible drawables (not only points), layer by layer.
     */
    public final void drawPoints(Graphics g) {
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].drawAll(g);
	}
	previews.drawAll(g);
    }

    /**
     * Like drawPoints, with antialiasing.
     */
    public final void drawSmooth(Graphics g) {
	if (!(g instanceof Graphics2D)) {
	    drawPoints(g);
	    return;
	}
	Graphics2D g2 = (Graphics2D) g;
	Object old = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	drawPoints(g);
	if (old != null) {
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);
	}
    }

    /**
     * Draws the labels, on top of everything else.
     */
    public final void drawAll(Graphics g) {
	for (int i = 0; i < LAYERS; i++) {
	    layers[i].drawLabels(g);
	}
    }

    private DrawableElement drawableOf(PGElement element) {
	for (int i = 0; i < LAYERS; i++) {
	    for (int j = 0; j < layers[i].count; j++) {
		if (layers[i].get(j).element == element) {
		    return layers[i].get(j);
		}
	    }
	}
	return null;
    }

    public final void move(PGElement element, int x, int y) {
	DrawableElement d = drawableOf(element);
	if (d != null) {
	    d.moveTo(x, y);
	}
    }

    /**
     * Adds the elements hit at (x, y) to store. Returns whether any was hit.
     */
    public final boolean place(ElementStore store, int x, int y) {
	boolean found = false;
	for (int i = LAYERS - 1; i >= 0; i--) {
	    found |= layers[i].addHitsTo(store, x, y);
	}
	return found;
    }

    /**
     * Adds the elements hit at (x, y) to the point constructor. Returns whether any was hit.
     */
    public final boolean placePoint(PointConstructor constructor, int x, int y) {
	boolean found = false;
	for (int i = LAYERS - 1; i >= 0; i--) {
	    found |= layers[i].addHitsTo(constructor, x, y);
	}
	return found;
    }

    public final DrawableElement find(Class type, int x, int y, boolean includeFixed) {
	for (int i = LAYERS - 1; i >= 0; i--) {
	    DrawableElement d = layers[i].findElementOfType(type, x, y, includeFixed);
	    if (d != null) {
		return d;
	    }
	}
	return null;
    }

    /**
     * The topmost drawable whose shown label lies at (x, y).
     */
    public final DrawableElement findAt(int x, int y) {
	for (int i = LAYERS - 1; i >= 0; i--) {
	    DrawableElement d = layers[i].findTopEdgeAt(x, y);
	    if (d != null) {
		return d;
	    }
	}
	return null;
    }

    /**
     * The topmost movable drawable hit at (x, y).
     */
    public final DrawableElement findNear(int x, int y) {
	for (int i = LAYERS - 1; i >= 0; i--) {
	    DrawableElement d = layers[i].findTopAt(x, y);
	    if (d != null) {
		return d;
	    }
	}
	return null;
    }

    public final DrawableElement findMatching(ElementFilter2 filter, int x, int y) {
	for (int i = LAYERS - 1; i >= 0; i--) {
	    DrawableElement d = layers[i].findFiltered(filter, x, y);
	    if (d != null) {
		return d;
	    }
	}
	return null;
    }

    public final boolean collect(Collection result, ElementFilter2 filter, int x, int y) {
	boolean found = false;
	for (int i = LAYERS - 1; i >= 0; i--) {
	    found |= layers[i].collectFiltered(result, filter, x, y);
	}
	return found;
    }

    /**
     * The topmost visible dependent drawable hit at (x, y), other than the one of exclude (the
     * element being docked); fixed elements count only with includeFixed.
     */
    public final DrawableElement findElementAt(int x, int y, PGElement current, boolean includeFixed,
	    AbstractDockablePG exclude) {
	for (int i = LAYERS - 1; i >= 0; i--) {
	    ElementList list = layers[i];
	    for (int j = list.count - 1; j >= 0; j--) {
		DrawableElement d = list.get(j);
		PGElement e = d.element;
		if (e != exclude && e.isDependent() && e.visible && (e.movable || includeFixed)
			&& d.hitTestWith(x, y, current == e)) {
		    return d;
		}
	    }
	}
	return null;
    }

    public final void setSize(int width, int height) {
	this.width = width;
	this.height = height;
    }

    /**
     * Recomputes every drawable after the port changed its size.
     */
    public final void layout() {
	reset();
    }

    /**
     * Numbers the rows of the text port: each row (BaseElement) gets its index among the
     * drawables not flagged neverShown, in drawing order, and is laid out again when its index
     * changed.
     */
    private void numberRows() {
	int row = 0;
	for (int i = 0; i < LAYERS; i++) {
	    for (int j = 0; j < layers[i].count; j++) {
		DrawableElement d = layers[i].get(j);
		if (d.element.neverShown) {
		    continue;
		}
		if (d instanceof BaseElement && ((BaseElement) d).row != row) {
		    ((BaseElement) d).row = row;
		    ((BaseElement) d).updateLayout();
		}
		row++;
	    }
	}
    }

    /**
     * Number of drawables shown as rows (those not flagged neverShown).
     */
    public final int getRowCount() {
	int rows = 0;
	for (int i = 0; i < LAYERS; i++) {
	    for (int j = 0; j < layers[i].count; j++) {
		if (!layers[i].get(j).element.neverShown) {
		    rows++;
		}
	    }
	}
	return rows;
    }
}
