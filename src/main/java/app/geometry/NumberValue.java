/*
 * Holds a double in a pooled chain node of kind 6; create draws an instance from the pool and sets
 * its value, and reset hands it back.
 */
package app.geometry;

import java.awt.Graphics;

public final class NumberValue extends ChainNode
{
    public double value;

    public final int kind()
    {
        return 6;
    }

    private static ObjectPool pool = new ObjectPool(new ResultProvider() {
            public final ChainNode getResult()
            {
                return new NumberValue();
            }
        });

    /**
     * Releases this instance to the pool, so any later use may see a value written by another
     * create call.
     */
    public final void reset()
    {
        pool.release(this);
    }

    public final ChainNode copy()
    {
        return create(value);
    }

    public static final NumberValue create(double d)
    {
        NumberValue number;

        number = (NumberValue)pool.acquire();

        number.value = d;

        return number;
    }

    public final void draw(Painter i, Graphics dc)
    {
        i.scaleByFade(value);
    }

    /**
     * q must be a NumberValue or the cast throws; only its value is read.
     */
    public final void setNext(ChainNode q)
    {
        value = ((NumberValue)q).value;
    }
    
}
