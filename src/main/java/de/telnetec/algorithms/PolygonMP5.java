/*
 * A five-vertex polygon whose sides join neighboring vertices, with a table covering angles near
 * every integer from 3 to 15.
 */
package de.telnetec.algorithms;

public class PolygonMP5 extends PolygonMP {

  public final int getVertexCount() {
    return 5;
  }

  public final int getSkip() {
    return 1;
  }

  public final int indexFor(double angle) {
    // Each range is open, so 9.05 gives 9, while 9.1 or 2.5 gives 0, since no range contains them.
    int index = 0;
    if (angle > 2.9 && angle < 3.1) {
      index = 3;
    }
    if (angle > 3.9 && angle < 4.1) {
      index = 4;
    }
    if (angle > 4.9 && angle < 5.1) {
      index = 5;
    }
    if (angle > 5.9 && angle < 6.1) {
      index = 6;
    }
    if (angle > 6.9 && angle < 7.1) {
      index = 7;
    }
    if (angle > 7.9 && angle < 8.1) {
      index = 8;
    }
    if (angle > 8.9 && angle < 9.1) {
      index = 9;
    }
    if (angle > 9.9 && angle < 10.1) {
      index = 10;
    }
    if (angle > 10.9 && angle < 11.1) {
      index = 11;
    }
    if (angle > 11.9 && angle < 12.1) {
      index = 12;
    }
    if (angle > 12.9 && angle < 13.1) {
      index = 13;
    }
    if (angle > 13.9 && angle < 14.1) {
      index = 14;
    }
    if (angle > 14.9 && angle < 15.1) {
      index = 15;
    }
    return index;
  }   

  public final double valueFor(int index) {
    // Indices 3 to 15 each return their own fixed constant. Index 0, returned when no range
    // matches, falls to the default 0.
    switch(index) {
      default: return 0;
      case 3: return 0.6523581397843685;
      case 4: return 0.842482081462008;
      case 5: return 1.2537393258123575;
      case 6: return 1.5146991200329456;
      case 7: return 1.7111857920596594;
      case 8: return 1.870527111417504;
      case 9: return 2.005329412773356;
      case 10: return 2.1225501238100652;
      case 11: return 2.22647530417754;
      case 12: return 2.319951040117419;
      case 13: return 2.404973257336884;
      case 14: return 2.483001012399851;
      case 15: return 2.555136289981749;
    }
  }   

  /**
   * Turns on the table that the base class reports as unused.
   */
  public final boolean usesTable() { return true; }   
}
