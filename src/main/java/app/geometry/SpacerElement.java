package app.geometry;

import java.awt.Graphics;

/**
 * Chain node drawn as a spacer; instances come from a shared pool.
 */

public final class SpacerElement extends ChainNode {
    private static ObjectPool pool =
        new ObjectPool(
            new ResultProvider() {
                public final ChainNode getResult() { return new SpacerElement(); }
            },
                5,
            2000);

    /**
     * Private, so spacers are only obtained through getInstance and the pool.
     */
    private SpacerElement() { }

    /** A spacer keeps no successor. */
    public final void setNext(ChainNode next) { }

    /**
     * Draws nothing; it only moves the painter on.
     */
    public final void draw(Painter painter, Graphics graphics) {
        painter.stroke();
    }

    /** Returns a spacer from the pool. */
    public final ChainNode copy() {
        // A spacer has no fields of its own, so a fresh pooled instance serves as the copy.
        return SpacerElement.getInstance();
    }

    /** Kind code of spacer nodes. */
    public final int kind() { return 20; }

    public final static SpacerElement getInstance() {
        return (SpacerElement)pool.acquire();
    }

}
