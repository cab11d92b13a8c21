/*
 * An eight-vertex polygon whose sides join neighboring vertices, with a table covering angles near
 * every integer from 3 to 15.
 */
package de.telnetec.algorithms;

public class PolygonMP8 extends PolygonMP {

  public final int getVertexCount() {
    return 8;
  }

  public final int getSkip() {
    return 1;
  }

  public final int indexFor(double angle) {
    // The ranges are open and do not overlap, so 7.95 gives 8, while 8.1 or 1.0 gives 0.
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
    // Indices 3 to 15 each return their own fixed constant. Index 0, which indexFor returns when
    // nothing matches, falls to the default 0.
    switch(index) {
      default: return 0;
      case 3: return 0.8607063041637805;
      case 4: return 1.528570919481002;
      case 5: return 1.870527111417504;
      case 6: return 2.109212410130948;
      case 7: return 2.295115513179014;
      case 8: return 2.4484524476780707;
      case 9: return 2.573800415440292;
      case 10: return 2.6941385533897635;
      case 11: return 2.7962487309469974;
      case 12: return 2.888384745947185;
      case 13: return 2.966728090297286;
      case 14: return 3.0496210643538917;
      case 15: return 3.1154962895750042;
    }
  }   

  /**
   * Turns on the table that the base class reports as unused.
   */
  public final boolean usesTable() { return true; }    
}
