/*
 * Eight vertices; each side joins a vertex to the one three ahead.
 */
package de.telnetec.algorithms;

public class PolygonMP8_3 extends PolygonMP {

  public final int getVertexCount() {
    return 8;
  }

  public final int getSkip() {
    return 3;
  }
}
