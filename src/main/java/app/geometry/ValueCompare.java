/*
 * Orders Value objects by kind code first, so any kind-1 value sorts before any kind-2 value, and
 * by isLess within a kind. Equality has its own rule for kinds 1, 2, 13 and 14 and falls back to
 * object identity for every other kind. valueComparator and mapComparator wrap compareValues, for
 * sorting values directly or for sorting keys by the values they map to.
 */
package app.geometry;

import de.telnetec.math.Complex;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Random;

public final class ValueCompare {

  public static Random random = new Random();

  public static Comparator valueComparator = new Comparator() {
    public final int compare(Object o1, Object o2) {
      return compareValues((Value)o1, (Value)o2);
    }
  };

  /**
   * A key missing from m maps to null, and null sorts after every non-null value; a null key
   * throws from Hashtable.get.
   */
  public static final KeyComparator mapComparator(final Hashtable m) {
    class MapComparator implements KeyComparator {
      public Hashtable m;

      public final int compare(Object k1, Object k2) {
        return ValueCompare.compareValues((Value)m.get(k1), 
                     (Value)m.get(k2));
      }
    }
    MapComparator mc = new MapComparator();
    mc.m = m;
    return mc;
  }

  public static final boolean lessThan(Value v, Value w) {
    // null is never less than anything, and anything non-null is less than null, so nulls sort
    // last.
    if (v == null) {
      return false;
    } else if (w == null) {
      return true;
    } else { 
      if (v.getKind() != w.getKind()) {
        if (v.getKind() < w.getKind()) {
          return true;
        }
        return false;
      } else {
        return v.isLess(w);
      }
    }
  }

  public static final boolean valuesEqual(Value v, Value w) {
    if (v != null && v.getKind() == 2 &&
        w != null && w.getKind() == 2) {
      return ((Complex)v).approxEquals((Complex)w);
    } else if (v != null && v.getKind() == 14 &&
               w != null && w.getKind() == 14) {
      return ((GeoList)v).equalsList((GeoList)w);
    } else if (v != null && v.getKind() == 1 &&
               w != null && w.getKind() == 1) {
      return ((BooleanValue)v).value == ((BooleanValue)w).value;
    } else if (v != null && v.getKind() == 13 &&
               w != null && w.getKind() == 13) {
      return ((StringValue)v).text.equals(((StringValue)w).text);
    } else {
      if (v == w) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * -1 if v sorts first, 1 if w sorts first, otherwise 0. Two nulls give 0.
   */
  public static final int compareValues(Value v, Value w) {
    if (lessThan(v, w)) {
      return -1;
    }
    if (valuesEqual(v, w)) {
      return 0;
    }
    // Reached when v is not less and the two are not equal, for example two distinct objects of a
    // kind with no equality rule; if w is not less either, 0 is returned.
    return lessThan(w, v) ? 1 : 0;
  }

}
