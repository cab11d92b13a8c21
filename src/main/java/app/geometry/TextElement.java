/*
 * Shows as a dockable element the text held by its construction, which must be an Evaluable2.
 * setText parses a string into the construction and setType sets its style; both then call
 * updateStyle. writeDefinition emits script lines that call those same setters. The property "val"
 * reads back the prefix string.
 */
package app.geometry;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

public final class TextElement extends AbstractDockablePG
{
    public String prefix = "_";

    public final boolean isOverlapping(PGElement element)
    {
        return false;
    }

    public final boolean isCompatibleWith(PGElement element)
    {
        return false;
    }

    public final void writeDefinition(PrintWriter pw)
    {
        super.writeDefinition(pw);

        // Emits a setText call on this element with the content passed through Text.quote; a
        // setType line follows only for Calculation constructions.
        pw.println(this + ".setText(" +
                   Text.quote(((Evaluable2)construction).getContent()) +
                   ");");

        if (construction instanceof Calculation)
        {
            pw.println(this + ".setType(" +
                       ((Calculation)construction).displayMode +
                       ");");
        }
        
        writeState(pw);
    }

    public final void setText(PGElement element)
    {
        setText(element.name);
    }

    /**
     * The real part is truncated to an int, so 2.7 becomes style 2; the imaginary part is ignored.
     */
    public final void setType(Complex z)
    {
        ((Evaluable2)construction).setStyle((int)z.re);

        construction.updateStyle();
    }

    public final void setText(String s)
    {
        ((Evaluable2)construction).parse(s);

        construction.updateStyle();        
    }

    public final String getDescriptor(GeometryFormatter iNaming)
    {
        return prefix;
    }

    public final String getTypeLetter()
    {
        return "Text";
    }
    
    /**
     * Returns the first ConicElement2 among the construction's elements, or null when there is
     * none.
     */
    public final ConicElement2 findInnerText()
    {
        PGElement[] op;

        op = construction.getElements();
        
        for (int i = 0; i < op.length; i ++)
        {
            if (op[i] instanceof ConicElement2)
            {
                return (ConicElement2)op[i];
            }
        }

        return null;
    }

    public final DrawableElement acceptVisitor(ViewFactory s)
    {
        return s.createForPolygon(this);        
    }
    
    /**
     * "val" maps to property id 34; other names go to the superclass.
     */
    public final int getPropertyId(String s)
    {
        if (s.equals("val"))
        {
            return 34;
        }

        return super.getPropertyId(s);
    }

    public final void fillProperty(int iProperty, ValueNode node)
    {
        // Cleared first so that no result from an earlier fill remains unless a branch below sets
        // one.
        node.result = null;
        
        switch (iProperty)
        {
            case 34:
            {
                // The result is a new group whose text is the prefix, "_" unless it was changed.
                node.result = node.newGroup();

                ((StringValue)node.result).text = prefix;
                break;
            }
            default:
            {
                super.fillProperty(iProperty, node);
            }
        }
    }    
}
