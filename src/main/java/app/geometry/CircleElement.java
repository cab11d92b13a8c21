/*
 * Conic element whose shape is held in the BiQuaternion center; setGeometry sets which of three
 * geometry flags apply, and those flags choose between the construction style's tangent
 * computation and the normalized center. Properties size, radius and center map to ids 27, 5 and
 * 11, are read through fillProperty and written through applyProperty.
 */
package app.geometry;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class CircleElement
  extends ConstructionElement
{
  public boolean euclidean = false;
  public boolean hyperbolic = false;
  public boolean elliptic = false;
  public BiQuaternion center = new BiQuaternion();
  public BiQuaternion scratch;
  public Vec workVec;
  
  public CircleElement()
  {
    new Vec();
    new Vec();
    scratch = new BiQuaternion();
    new Complex();
    workVec = new Vec();
  }
  
  public final boolean isSelectable()
  {
    return center.kind != 0;
  }
  
  public final boolean isExportable()
  {
    // Order matters: fixed is derived from the old movable before movable is overwritten with
    // whether the center is near zero.
    boolean featureless = center.isNearZero();
    fixed = ((movable) && (!featureless) && (appearance != null) && (appearance.level != 0));
    movable = featureless;
    return featureless;
  }
  
  public final void attachTo(CurveTool algo)
  {
    algo.attach(center);
  }
  
  public final void detachFrom(CurveTool algo)
  {
    algo.detach(center);
  }
  
  public boolean isOverlapping(PGElement element)
  {
    // Locus settings decide overlap themselves; otherwise only elements of exactly the same class
    // can overlap.
    if ((element instanceof LocusSettings)) {
      return element.isOverlapping(this);
    }
    if (element.getClass() != getClass()) {
      return false;
    }
    CircleElement conic = (CircleElement)element;
    
    return conic.center.overlaps(center);
  }
  
  public boolean isCompatibleWith(PGElement element)
  {
    Complex cv = new Complex();
    
    if ((element instanceof FreePointElement))
    {
      FreePointElement p = (FreePointElement)element;
      Vec tmpVec = p.coords2;
      
      // Only free points can match: the center is evaluated at the point's coords2, and the result
      // must be approximately zero.
      cv.evaluate(center, tmpVec);
      
      return cv.isApproxZero();
    }
    return false;
  }
  
  public String getDescriptor(GeometryFormatter formatter)
  {
    if (coordsSuppressed) {
      return "_";
    }
    StringBuffer sb = new StringBuffer(80);
    if (euclidean) {
      formatter.appendCircle(sb, center);
    } else {
      formatter.appendConicGeneral(sb, center);
    }
    return sb.toString();
  }
  
  public final void setGeometry(GeometryBase geo)
  {
    // Euclidean mode also requires the geometry to report isSelectable; without it getDescriptor
    // uses the general conic notation.
    euclidean = ((geo instanceof Euclidean) && (((Euclidean)geo).isSelectable()));
    hyperbolic = (geo instanceof Hyperbolic);
    elliptic = (geo instanceof Elliptic);
  }
  
  public final String getTypeLetter()
  {
    return "C";
  }
  
  public final void applyTransform(Vec vec)
  {
    // With none of the flags set, or without a construction style, the vector is just the
    // normalized center.
    if (((!euclidean) && (!hyperbolic) && (!elliptic)) || (construction.getStyle() == null))
    {
      vec.setToCenterOf(center).normalize();
    }
    else {
      construction.getStyle().computeTangents(center, vec);
    }
  }
  
  public final void applyTransform(BiQuaternion t, Vec vec)
  {
    if (((!euclidean) && (!hyperbolic) && (!elliptic)) || (construction.getStyle() == null))
    {
      vec.setToCenterOf(t).normalize();
    }
    else {
      construction.getStyle().computeTangents(t, vec);
    }
  }
  
  public DrawableElement acceptVisitor(ViewFactory visitor)
  {
    return visitor.createForPoint(this);
  }
  
  private BiQuaternion inverseTransform()
  {
    // Returns the scratch field itself, so the next call overwrites what an earlier caller got
    // back.
    scratch.assign(center);
    if (construction.getTransform() != null) {
      construction.getTransform().updateTransform(scratch);
      // negate the second column
      scratch.re12 *= -1.0D;scratch.im12 *= -1.0D;
      scratch.re22 *= -1.0D;scratch.im22 *= -1.0D;
      scratch.re32 *= -1.0D;scratch.im32 *= -1.0D;
    }
    return scratch;
  }
  
  public final int getPropertyId(String key)
  {
    if (key.equals("size")) return 27;
    if (key.equals("radius")) return 5;
    if (key.equals("center")) return 11;
    return super.getPropertyId(key);
  }
  
  public final void fillProperty(int id, ValueNode v)
  {
    switch (id)
    {
    case 5: 
      if (euclidean)
      {
        // In Euclidean geometry the radius is the square root of what the style's prepareTransform
        // writes into the result.
        v.result = v.newComplex();
        Complex r = (Complex)v.result;
        scratch.assign(inverseTransform());
        construction.getStyle().prepareTransform(scratch, r);
        r.sqrt();
        return;
      }
      // other geometries report the center
      break;
    case 11: 
      break;
    case 27: 
      {
        v.result = v.newComplex();
        Complex size = (Complex)v.result;
        size.setReal(appearance.height);
        return;
      }
    default: 
      super.fillProperty(id, v);
      return;
    }
    // Reached by id 11 and by id 5 outside Euclidean geometry; the second coordinate is negated
    // before normalizing.
    Vec vec = new Vec();
    scratch.assign(inverseTransform());
    applyTransform(scratch, vec);
    vec.re2 *= -1.0D;vec.im2 *= -1.0D;
    vec.normalize();
    v.result = vec.asVector();
  }
  
  public final void applyProperty(int id, Value v, Construction construction)
  {
    switch (id)
    {
    case 27: 
      // Only complex values are accepted; the real part is truncated and clamped to 0..20, so 7.9
      // becomes 7 and 35 becomes 20.
      if (v.getKind() == 2)
      {
        Complex cv = (Complex)v;
        int newHeight = (int)cv.re;
        newHeight = Math.max(newHeight, 0);
        newHeight = Math.min(newHeight, 20);
        appearance.height = newHeight;
      }
      return;
    case 5: 
      // Only for elements built by a CircleByRadius construction, checked on the field, while the
      // move goes through the construction passed in. The radius is added to the first coordinate
      // after the third is unitized.
      if ((v != null) && ((this.construction instanceof CircleByRadius)) && (v.getKind() == 2))
      {
        Complex rval = (Complex)v;
        applyTransform(workVec);
        workVec.unitizeThird();
        workVec.set(workVec.re1 + rval.re, workVec.im1 + rval.im, workVec.re2, workVec.im2, workVec.re3, workVec.im3);
        workVec.normalize();
        construction.moveElement(this, workVec);
      }
      return;
    default: 
      super.applyProperty(id, v, construction);
      return;
    }
  }
}
