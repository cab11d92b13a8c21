/*
 * Declares the contract for an object that holds PGElement inputs and produces output elements.
 * Such an object can be computed, validated, styled, written to a PrintWriter and attached to a
 * construction. No implementation appears here, so all behaviour rests on implementers. Every
 * method is implicitly public and abstract, including addElement, which has no modifier.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public interface ElementContainer
{
    /**
     * The seven non-zero combinations of 0 and 1 over three components: three unit vectors, the
     * three pairwise sums, and (1, 1, 1). As an interface field it is implicitly static and final,
     * yet the array slots and Vec objects stay mutable and are shared by all implementers.
     */
    public static Vec[] cornerVectors = {
        new Vec(1.0, 0.0, 0.0), new Vec(0.0, 1.0, 0.0),
        new Vec(0.0, 0.0, 1.0), new Vec(1.0, 1.0, 0.0),
        new Vec(1.0, 0.0, 1.0), new Vec(0.0, 1.0, 1.0),
        new Vec(1.0, 1.0, 1.0)
    };

    public void setElements(PGElement[] e);

    public boolean canAccept(Vector destElements);
    
    /**
     * Unlike computeSimple, it takes a destination vector in addition to the source list, table
     * and construction.
     */
    public void computeWith(
        Vector source, Vec dest, Hashtable table,
        Construction help);
    public void computeSimple(
        Vector source, Hashtable table, Construction help);

    public PGElement[] getElements();

    public PGElement[] getOutput();

    public void updateOutputs();
    
    public PGElement[] getOutputElements();

    public boolean isValid();

    public void invalidate();

    public void reset();
        
    public void writeTo(PrintWriter pw, boolean showDefinition);
    public void setValue(String s, Complex z);

    public String getTypeName();

    public String getLabelFor(GeometryFormatter iNaming);
    public String getNameFor(GeometryFormatter iNaming);
    
    public void attachTo(CurveTool link, Context ns);
    public void detachFrom(CurveTool link, Context ns);

    public int getArgumentCount();
    public int getResultCount();

    public void addElementTo(Vector list, PGElement e);

    public void updateDisplay();
    public void refresh();

    public boolean isHidden();
    public boolean containsPoint(Vec var);
    public boolean isDependent();
    
    public GeometryBase getStyle();
    public BasisPG getTransform();

    public void setContext(GeometryBase new_style);
    public void updateStyle();

    public int getPriority();
    public boolean isFixed();

    public void setHighlighted(boolean highlight);

    public boolean isSelected();

    public void setEnabled(boolean enable);
    
    public void setConstruction(Construction tree);
    public boolean isLocked();
    public void setDirty(boolean b);
    public void setHidden(boolean hidden);
    public void clearCache();

    public String formatLabel(PGElement caller, GeometryBase pDest);
    public boolean isTemporary();
    public void setConfig(Construction t);

    void addElement(PGElement e);
}
