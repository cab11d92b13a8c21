/*
 * Eight vertices, with each side joining a vertex to the one two ahead. Only angles strictly
 * between 7.9 and 8.1 reach the table's single nonzero value.
 */
package de.telnetec.algorithms;

public class PolygonMP8_2 extends PolygonMP {

  public final int getVertexCount() {
    return 8;
  }

  public final int getSkip() {
    return 2;
  }

  public final int indexFor(double angle) {
    int index = 0;
    if (angle > 7.9 && angle < 8.1) {
      index = 8;
    }
    return index;
  }   

  public final double valueFor(int index) {
    switch(index) {
      default: return 0;
      case 8: return 1.5285709194810018;
    }
  }

  public final boolean usesTable() { return true; }    
}
