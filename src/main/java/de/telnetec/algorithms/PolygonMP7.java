/*
 * A seven-vertex polygon whose sides join neighboring vertices, with a table covering angles near
 * every integer from 3 to 15.
 */
package de.telnetec.algorithms;

public class PolygonMP7 extends PolygonMP {

  public final int getVertexCount() {
    return 7;
  }

  public final int getSkip() {
    return 1;
  }

  public final int indexFor(double angle) {
    // The ranges are open and do not overlap, so 12.95 gives 13, while 13.1 or 2.0 gives 0.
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
      case 3: return 0.620671737556387;
      case 4: return 1.360051849739566;
      case 5: return 1.7111857920596534;
      case 6: return 1.9532356313060706;
      case 7: return 2.140809723117884;
      case 8: return 2.295115513179014;
      case 9: return 2.4267537602006235;
      case 10: return 2.5418405522576597;
      case 11: return 2.6442514109685233;
      case 12: return 2.7366102597842934;
      case 13: return 2.8207833336754216;
      case 14: return 2.898149445355182;
      case 15: return 2.9697585824862713;
    }
  }

  /**
   * Turns on the table that the base class reports as unused.
   */
  public final boolean usesTable() { return true; }    
}
