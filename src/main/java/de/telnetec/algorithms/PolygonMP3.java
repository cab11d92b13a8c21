/*
 * A three-vertex polygon whose sides join neighboring vertices, plus a table mapping angles near
 * certain integers to fixed constants. getVertexCount is final here, so the inherited vertexCount
 * field no longer sets the size.
 */
package de.telnetec.algorithms;

public class PolygonMP3 extends PolygonMP {

  public final int getVertexCount() {
    return 3;
  }

  public final int getSkip() {
    return 1;
  }

  public final int indexFor(double angle) {
    // The ranges are open and do not overlap, so at most one matches. For example, 4.05 gives 4,
    // while 6.0 or exactly 4.1 gives 0.
    int index = 0;
    if (angle > 3.9 && angle < 4.1) {
      index = 4;
    }
    if (angle > 4.9 && angle < 5.1) {
      index = 5;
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
    // Returns the constant for each index indexFor can yield and 0 for any other index, so the
    // no-match index 0 gives 0.
    switch(index) {
      default: return 0;
      case 4: return 0.9553166181245095;
      case 5: return 0.6523581397843675;
      case 7: return 0.6206717375563855;
      case 8: return 0.8607063041637805;
      case 9: return 1.035886138342373;
      case 10: return 1.1773320270779075;
      case 11: return 1.2972637738509862;
      case 12: return 1.4019943234053274;
      case 13: return 1.4952878076673366;
      case 14: return 1.5796004067035159;
      case 15: return 1.6566381754031856;
    }
  }   

  public final boolean usesTable() { return true; }   
}
