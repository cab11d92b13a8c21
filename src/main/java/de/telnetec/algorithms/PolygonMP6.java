/*
 * A six-vertex polygon whose sides join neighboring vertices, with a table for angles near 4
 * through 15. Angles near 3 fall outside every range.
 */
package de.telnetec.algorithms;

public class PolygonMP6 extends PolygonMP {

  public final int getVertexCount() {
    return 6;
  }

  public final int getSkip() {
    return 1;
  }

  public final int indexFor(double angle) {
    // The ranges are open and do not overlap, so 6.02 gives 6, while 3.0 or exactly 4.1 gives 0.
    int index = 0;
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
    // Indices 4 to 15 return fixed constants. The no-match index 0, and any index not listed, fall
    // to 0.
    switch(index) {
      default: return 0;
      case 4: return 1.1462158347805915;
      case 5: return 1.5146991200329452;
      case 6: return 1.762747174039086;
      case 7: return 1.9532356313060784;
      case 8: return 2.109212410130948;
      case 9: return 2.241909560298978;
      case 10: return 2.3577143827177895;
      case 11: return 2.4606366764822822;
      case 12: return 2.553373736760674;
      case 13: return 2.6378349247556625;
      case 14: return 2.7154258719497992;
      case 15: return 2.7872140112463795;
    }
  }   

  /**
   * Turns on the table that the base class reports as unused.
   */
  public final boolean usesTable() { return true; }   
}
