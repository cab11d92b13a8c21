package app.geometry;

/**
 * The bounding box of screen points; empty until the first point is added.
 */
public final class Bounds {
    public int left = Integer.MAX_VALUE;
    public int top = Integer.MAX_VALUE;
    public int right = Integer.MIN_VALUE;
    public int bottom = Integer.MIN_VALUE;

    public final void add(int x, int y) {
        if (x < left) left = x;
        if (x > right) right = x;
        if (y < top) top = y;
        if (y > bottom) bottom = y;
    }

    /** 0 while empty; a single point is 0 wide. */
    public final int width() {
        return right < left ? 0 : right - left;
    }

    public final int height() {
        return bottom < top ? 0 : bottom - top;
    }

    public final int area() {
        return width() * height();
    }
}
