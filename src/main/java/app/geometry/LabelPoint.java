/*
 * Value node carrying integer x and y coordinates and a text.
 */
package app.geometry;

public final class LabelPoint extends ValueNode {

    public LabelPoint(int rX, int rY, String m) {
        this.x = rX;
        this.y = rY;
        this.text = m;
    }

    public final int getKind() {
        return 12;
    }

    /**
     * Shifts both coordinates by the same amount in place and returns this for chaining, e.g. (3,
     * 4) offset by 2 becomes (5, 6).
     */
    public final LabelPoint offset(int d) {
        this.x += d;
        this.y += d;
        return this;
    }

    public int x;
    public int y;
    public String text;
}
