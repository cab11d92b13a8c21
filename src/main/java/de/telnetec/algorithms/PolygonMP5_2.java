/*
 * Five vertices; each side joins a vertex to the one two ahead.
 */
package de.telnetec.algorithms;

public class PolygonMP5_2 extends PolygonMP {

  public final int getVertexCount() {
    return 5;
  }

  public final int getSkip() {
    return 2;
  }
}
