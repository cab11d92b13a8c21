package app.geometry;

import java.awt.Graphics;

/**
 * Pooled chain node holding a single double value.
 */
public final class ScalarValue extends ChainNode
{
    public double value;

    public final int kind() { return 12; }

    /**
     * One pool is shared by all instances, and the provider supplies new nodes for it.
     */
    private static ObjectPool pool = new ObjectPool(new ResultProvider()
    {

        public final ChainNode getResult() {
            return new ScalarValue();
        }

    });

    /**
     * Instance-factory.
     * Get the object, set its value and return it.
     */
    public static final ScalarValue ofValue(double value) {
        ScalarValue q =
            (ScalarValue) pool.acquire();
        // Pooled objects are reused, so the value must always be overwritten.
        q.value = value;
        return q;
    }

    /**
     * Return it onto the free list.
     */
    public final void reset() {
        pool.release(this);
    }

    public final ChainNode copy() {
        return ofValue(this.value);
    }

    // Draw dispatch methods:


    public final void draw(Painter drawable, Graphics g) {
        drawable.setPointSize(this.value);
    }

    public final void setNext(ChainNode next) {
        // Copies only the value, and next must be a ScalarValue or the cast fails.
        this.value = ((ScalarValue) next).value;
    }
}
