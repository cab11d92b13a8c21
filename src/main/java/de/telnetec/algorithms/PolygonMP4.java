/*
 * A four-vertex polygon whose sides join neighboring vertices, with a table for angles near 3 and
 * near 5 through 15. Angles near 4 are not in the table and map to 0.
 */
package de.telnetec.algorithms;

public class PolygonMP4 extends PolygonMP {

  public final int getVertexCount() {
    return 4;
  }

  public final int getSkip() {
    return 1;
  }

  public final int indexFor(double angle) {
    // The ranges are open, so 2.95 gives 3, while 4.0 or exactly 5.1 gives 0.
    int index = 0;
    if (angle > 2.9 && angle < 3.1) {
      index = 3;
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
    // Index 0, which comes back when no range matches, falls to the default 0, as does any index
    // indexFor never yields, such as 4.
    switch(index) {
      default: return 0;
      case 3: return 0.9553166181245097;
      case 5: return 0.8424820814620084;
      case 6: return 1.1462158347805893;
      case 7: return 1.36005184973957;
      case 8: return 1.528570919481002;
      case 9: return 1.66893379511936;
      case 10: return 1.7898204100717234;
      case 11: return 1.8963075391511808;
      case 12: return 1.9916523910494306;
      case 13: return 2.0780842706552805;
      case 14: return 2.157203706254229;
      case 15: return 2.2302029424582743;
    }
  }   

  /**
   * Turns on the table that the base class reports as unused.
   */
  public final boolean usesTable() { return true; }   
}
