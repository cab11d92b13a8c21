/*
 * Accepts only elements whose construction is a Text, for use when filtering element lists.
 */
package app.geometry;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;

public final class TextElementFilter extends ElementFilter2 {
   public final boolean acceptElement(PGElement element) {
      return element.construction instanceof Text;
   }
}
