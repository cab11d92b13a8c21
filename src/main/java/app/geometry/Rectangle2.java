/*
 * Rectangle attribute that passes itself to Visitor2.visit for double dispatch.
 */
package app.geometry;

public class Rectangle2 extends AbstractAttribute
{
    public Rectangle2(int x, int y, int w, int h)
    {
        super(x, y, w, h);
    }

    public void applyTo(Visitor2 pv)
    {
        pv.visit(this);
    }
}
