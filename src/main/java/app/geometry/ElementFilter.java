/*
 * Base element filter: accepts returns false, so it passes no element.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public class ElementFilter
{
  public boolean accepts(PGElement el)
  {
    return false;
  }
}
