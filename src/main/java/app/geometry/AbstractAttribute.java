/*
 * Base for attributes identified solely by an ordinal: equality and hashing use only that number,
 * so two subclasses with the same ordinal are equal. Subclasses supply applyTo for visitors, and
 * commonValue evaluates the attribute on each node of a collection.
 */
package app.geometry;

import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractAttribute
{
  public int ordinal;
  public int originX;
  public int originY;
  public int extent;
  private static final ClassHandle LOG = ClassHandle.fromName("de.telnetec.inspector.Attribute");
  
  public AbstractAttribute(int x, int y, int w, int ord)
  {
    originX = x;
    originY = y;
    extent = w;
    
    ordinal = ord;
  }
  
  public abstract void applyTo(Visitor2 visitor);
  
  // the value shared by all elements, or null if they differ
  public final Object commonValue(Collection col)
  {
    try
    {
      Object value = null;
      // An empty collection returns null; nodes that evaluate to null are skipped while no value
      // is held yet, but a null after a value has been found counts as a difference.
      for (Iterator<TreeNode> it = col.iterator(); it.hasNext();) {
        TreeNode elem = (TreeNode)it.next();
        if (value == null) {
          value = elem.evaluate(this, (GeometryFormatter)null);
        } else {
          Object elval = elem.evaluate(this, (GeometryFormatter)null);
          if (!value.equals(elval)) return null;
        }
      }
      return value;
    } catch (EvalError ex) {
      // Any evaluation failure is logged and turned into a null result.
      LOG.error("Ganz grober Fehler", ex); }
    return null;
  }
  
  public final String toString()
  {
    return ParamNames.propertyKey(this) + "/" + ordinal;
  }
  
  public String format(ValueConverter value)
  {
    return value.toString();
  }
  
  public final boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof AbstractAttribute))
      return false;
    AbstractAttribute attr = (AbstractAttribute)obj;
    if (ordinal != attr.ordinal) return false;
    return true;
  }
  
  public final int hashCode()
  {
    return ordinal;
  }
}
