/*
 * Seven vertices, with each side joining a vertex to the one two ahead. The table covers only
 * angles strictly between 6.9 and 7.1, so indexFor returns 7 or 0.
 */
package de.telnetec.algorithms;

public class PolygonMP7_2 extends PolygonMP {

  public final int getVertexCount() {
    return 7;
  }

  public final int getSkip() {
    return 2;
  }

  public final int indexFor(double angle) {
    int index = 0;
    if (angle > 6.9 && angle < 7.1) {
      index = 7;
    }
    return index;
  }   

  public final double valueFor(int index) {
    switch(index) {
      default: return 0;
      case 7: return 1.0905496635070873;
    }
  }

  public final boolean usesTable() { return true; }    
}
