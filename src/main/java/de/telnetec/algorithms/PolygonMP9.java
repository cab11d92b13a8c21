/*
 * Supplies a fixed lookup table for a nine-vertex PolygonMP that always steps by one. indexFor
 * maps a value lying within 0.1 of a whole number from 3 to 9 onto that number, and valueFor
 * returns the stored constant for that index.
 */
package de.telnetec.algorithms;

public class PolygonMP9 extends PolygonMP {


  /**
   * Each window is open at both ends: 2.95 gives 3, but exactly 3.1, or 3.5, gives 0.
   */
  public final int indexFor(final double anim) {
    int n = 0;
    if (anim > 2.9d && anim < 3.1d)
      n = 3;
    if (anim > 3.9d && anim < 4.1d)
      n = 4;
    if (anim > 4.9d && anim < 5.1d)
      n = 5;
    if (anim > 5.9d && anim < 6.1d)
      n = 6;
    if (anim > 6.9d && anim < 7.1d)
      n = 7;
    if (anim > 7.9d && anim < 8.1d)
      n = 8;
    if (anim > 8.9d && anim < 9.1d)
      n = 9;
    return n;
  }


  /**
   * Any index outside 3 to 9, including the 0 that indexFor returns for an unmatched value, yields
   * 0.0.
   */
  public final double valueFor(final int n) {
    switch (n) {
      case 3:
        return 1.035886138342373;
      case 4:
        return 1.66893379511936;
      case 5:
        return 2.005329412773356;
      case 6:
        return 2.2419095602989745;
      case 7:
        return 2.4267537602006235;
      case 8:
        return 2.573800415440292;
      case 9:
        return 2.710097037593742;
    }
    return 0.0d;
  }


  public final boolean usesTable() {
    return true;
  }


  public final int getVertexCount() {
    return 9;
  }


  public final int getSkip() {
    return 1;
  }

}
