/*
 * Pooled drawing node that records a position, a label string, a font size and two further
 * integers, and draws them as text through a Painter. obtain takes an instance from the shared
 * pool and sets its fields, copy obtains another pooled node with the same values, and reset
 * returns the node to the pool. setNext copies the values of another LabelElement into this one.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;

public final class LabelElement extends ChainNode {

    public LabelElement() {
        this.position = new Vec();
        this.label = "";
        this.fontSize = 0;
        this.flagB = 0;
        this.flagC = 0;
    }

    public final int kind() {
        return 24;
    }

    public final void draw(Painter painter, Graphics g) {
        painter.drawLabel(this.position, this.label, this.fontSize, this.flagB, this.flagC, g);
    }

    public final void reset() {
        // A released node may be reused by a later obtain, so references to it must be dropped.
        pool.release(this);
    }

    public final ChainNode copy() {
        return obtain(this.position, this.label, this.fontSize, this.flagB, this.flagC);
    }

    public final void setNext(ChainNode node) {
        // The other node must be a LabelElement or the cast throws ClassCastException.
        LabelElement other = (LabelElement) node;
        setValues(other.position, other.label, other.fontSize, other.flagB, other.flagC);
    }

    public final void setValues(Vec pos, String lbl, int fs, int b2, int c2) {
        // The position goes into this node's own Vec through assign, while the label string
        // reference is stored as given.
        this.position.assign(pos);
        this.label = lbl;
        this.fontSize = fs;
        this.flagB = b2;
        this.flagC = c2;
    }

    public static final LabelElement obtain(Vec pos, String lbl, int fs, int b2, int c2) {
        LabelElement elem = (LabelElement) pool.acquire();
        elem.setValues(pos, lbl, fs, b2, c2);
        return elem;
    }

    private Vec position;
    private String label;
    private int fontSize;
    private int flagB;
    private int flagC;
    /**
     * Shared by all instances; the provider creates a new node when the pool has none free.
     */
    private static ObjectPool pool = new ObjectPool(new ResultProvider() {
        public final ChainNode getResult() {
            return new LabelElement();
        }
    });
}
