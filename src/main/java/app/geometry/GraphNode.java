package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Point;

/**
 * A construction element as a graph algorithm sees it, a vertex or an edge: it can be coloured,
 * flashed, and asked for its label, its user attributes and its place on the screen.
 */
public final class GraphNode {

    public ConstructionKernel kernel;
    public PGElement element;

    public GraphNode(ConstructionKernel kernel, PGElement element) {
        this.kernel = kernel;
        this.element = element;
    }

    /**
     * Shows the element times times in color, for duration ms in all, and then gives it back the
     * colour it had. The steps run on the kernel's job queue, so the caller does not wait.
     */
    public final void flash(final Color color, long duration, int times) {
        final StyleAttributes appearance = element.appearance;
        if (appearance == null || times <= 0)
            return;
        final Color original = appearance.color;
        final int originalIndex = appearance.colorIndex;
        final long step = Math.max(1L, duration / (2L * times));
        final int steps = 2 * times;
        ConstructionKernel.eventBus.scheduleAfter(new TimedJob() {
            private int done = 0;

            public final long getDelay() {
                return done < steps ? step : -1L;
            }

            public final void execute() {
                // Even steps show the flash colour, odd steps the element's own.
                if (done % 2 == 0)
                    appearance.setColor(color);
                else
                    restore();
                done++;
                ConstructionKernel.eventBus.fire(kernel);
            }

            public final void cancel() {
                restore();
            }

            private void restore() {
                if (originalIndex == -1)
                    appearance.setColor(original);
                else
                    appearance.setColorIndex(originalIndex);
            }
        }, 0L);
    }

    public final void applyColor(Color color) {
        if (element.appearance == null)
            return;
        element.appearance.setColor(color);
        ConstructionKernel.eventBus.fire(kernel);
    }

    public final String getLabel() {
        return element.name;
    }

    public final String getAttribute(String name) {
        return element.getUserAttribute(name);
    }

    /**
     * The screen position of a point in the kernel's first view; null for an element that is not
     * a point or when no view is open.
     */
    public final Point getPoint() {
        if (!(element instanceof Point2) || element instanceof LineElement
                || kernel.portList == null || kernel.portList.count() == 0)
            return null;
        Point p = new Point();
        kernel.portList.viewAt(0).coordinates.toScreen(((Point2) element).coords2, p);
        return p;
    }
}
