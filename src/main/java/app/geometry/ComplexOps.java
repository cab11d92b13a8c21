/*
 * Rounds values, extracts their parts and multiplies them, where each value is a complex number
 * (kind 2) or a list (kind 14). Each operation has three layers: a Complex worker, a Value
 * dispatcher that switches on getKind, and a List mapper that builds a new GeoList by calling the
 * dispatcher on each element. Nested lists therefore recurse to any depth. Null input and other
 * kinds give null, and list elements that are not ListValue become null entries, so positions stay
 * aligned.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class ComplexOps {

  /**
   * Each part is rounded up on its own, e.g. 2.1-1.5i becomes 3-1i.
   */
  public final static Complex ceil(Complex c) {
    Complex z = new Complex(Math.ceil(c.re), Math.ceil(c.im));
    return z;
  }

  /**
   * The result has the same size as l, with null wherever an element is not a ListValue or has an
   * unsupported kind.
   */
  public final static GeoList ceilList(GeoList l) {
    GeoList ret = new GeoList();
    Value element;
    for (int i=0; i<l.size(); ++i) {
      element = (Value)l.get(i);
      if (element instanceof ListValue)
        ret.add(ceilValue((ListValue)element));
      else
        ret.add(null);
    }
    return ret;
  }

  public final static ListValue ceilValue(ListValue v) {
    if (v == null)
      return null;
    // The casts rely on kind 14 being a GeoList and kind 2 being a Complex.
    switch(v.getKind()) {
      case 14: 
        return ceilList((GeoList)v);
      case 2:
        return ceil((Complex)v);
      default:
        return null;
    }
  }


  /**
   * Each part is floored on its own, e.g. 2.7-1.5i becomes 2-2i.
   */
  public final static Complex floor(Complex c) {
    Complex z = new Complex(Math.floor(c.re), Math.floor(c.im));
    return z;
  }

  public final static GeoList floorList(GeoList l) {
    GeoList ret = new GeoList();
    Value element;
    for (int i=0; i<l.size(); ++i) {
      element = (Value)l.get(i);
      if (element instanceof ListValue)
        ret.add(floorValue((ListValue)element));
      else
        ret.add(null);
    }
    return ret;
  }

  public final static ListValue floorValue(ListValue v) {
    if (v == null)
      return null;
    switch(v.getKind()) {
      case 14: 
        return floorList((GeoList)v);
      case 2:
        return floor((Complex)v);
      default:
        return null;
    }
  }


  /**
   * Math.round on a double returns a long and rounds halves up, so 2.5-2.5i becomes 3-2i.
   */
  public final static Complex round(Complex c) {
    Complex z = new Complex(Math.round(c.re), Math.round(c.im));
    return z;
  }

  public final static GeoList roundList(GeoList l) {
    GeoList ret = new GeoList();
    Value element;
    for (int i=0; i<l.size(); ++i) {
      element = (Value)l.get(i);
      if (element instanceof ListValue)
        ret.add(roundValue((ListValue)element));
      else
        ret.add(null);
    }
    return ret;
  }

  public final static ListValue roundValue(ListValue v) {
    if (v == null)
      return null;
    switch(v.getKind()) {
      case 14: 
        return roundList((GeoList)v);
      case 2:
        return round((Complex)v);
      default:
        return null;
    }
  }


  /**
   * Uses the one-argument Complex constructor with the real component only.
   */
  public final static Complex realPart(Complex c) {
    return new Complex(c.re);
  }

  public final static GeoList realPartList(GeoList l) {
    GeoList ret = new GeoList();
    Value element;
    for (int i=0; i<l.size(); ++i) {
      element = (Value)l.get(i);
      if (element instanceof ListValue)
        ret.add(realPartValue((ListValue)element));
      else
        ret.add(null);
    }
    return ret;
  }

  public final static ListValue realPartValue(ListValue v) {
    if (v == null)
      return null;
    switch(v.getKind()) {
      case 14: 
        return realPartList((GeoList)v);
      case 2:
        return realPart((Complex)v);
      default:
        return null;
    }
  }


  /**
   * Passes the imaginary component to the same one-argument constructor that realPart uses.
   */
  public final static Complex imagPart(Complex c) {
    return new Complex(c.im);
  }

  public final static GeoList imagPartList(GeoList l) {
    GeoList ret = new GeoList();
    Value element;
    for (int i=0; i<l.size(); ++i) {
      element = (Value)l.get(i);
      if (element instanceof ListValue)
        ret.add(imagPartValue((ListValue)element));
      else
        ret.add(null);
    }
    return ret;
  }

  public final static ListValue imagPartValue(ListValue v) {
    if (v == null)
      return null;
    switch(v.getKind()) {
      case 14: 
        return imagPartList((GeoList)v);
      case 2:
        return imagPart((Complex)v);
      default:
        return null;
    }
  }


  public final static ListValue multiply(Complex v1, Complex v2) {
    Complex ret = new Complex();
    ret.setProduct(v1, v2);
    return ret;
  }

  /**
   * c multiplies the list returned by simplify, not l itself.
   */
  public final static ListValue scaleList(Complex c, GeoList l) {
    GeoList ret = (GeoList)l.simplify();
    ret.multiplyAll(c);
    return ret;
  }

  /**
   * Delegates the list-by-list case to GeoList.multiply.
   */
  public final static ListValue sumList(GeoList l1, GeoList l2) {
    return GeoList.multiply(l1, l2);
  }


  // Multiplies two values, each either a complex number (kind 2) or a list (kind 14).
  public final static ListValue combine(ListValue v1, ListValue v2) {
    // Null on either side, or a kind other than 2 or 14, gives null. A number with a list scales
    // the list in either argument order.
    if (v1 == null || v2 == null)
      return null;
    switch(v1.getKind()) {
      case 2:
        switch(v2.getKind()) {
          case 2:
            return multiply((Complex)v1, (Complex)v2);
          case 14:
            return scaleList((Complex)v1, (GeoList)v2);
          default:
            return null;
        }
      case 14:
        switch(v2.getKind()) {
          case 2:
            return scaleList((Complex)v2, (GeoList)v1);
          case 14:
            return sumList((GeoList)v1, (GeoList)v2);
          default:
            return null;
        }
      default:
        return null;
    }
  }

}
