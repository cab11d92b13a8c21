/*
 * Six vertices; each side joins a vertex to the one two ahead.
 */
package de.telnetec.algorithms;

public class PolygonMP6_2 extends PolygonMP {

  public final int getVertexCount() {
    return 6;
  }

  public final int getSkip() {
    return 2;
  }
}
