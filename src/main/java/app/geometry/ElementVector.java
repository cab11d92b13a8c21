/*
 * A raw Vector of PGElement objects, with scans over two per-element flags. One pass resets frozen
 * on every element, and the others collect, in list order, the elements whose changed or frozen
 * flag is set into a fresh ElementStore or ArrayList of initial capacity 5. Any element that is
 * not a PGElement makes a scan fail with ClassCastException.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Vector;

@SuppressWarnings("unchecked")
public final class ElementVector extends Vector {
  public final void clearFlags() {
    for (int i = 0; i < elementCount; i++) {
      ((PGElement)elementData[i]).frozen = false;
    }
  }

  /**
   * Uses the same changed test as selectEnabled, but collects into an ElementStore.
   */
  public final ElementStore snapshot() {
    ElementStore result = new ElementStore(5);
    for (int i = 0; i < elementCount; i++) {
      if (((PGElement)elementData[i]).changed) {
        result.add(((PGElement)elementData[i]));
      }
    }
    return result;
  }

  public final ElementStore selectFlagged() {
    ElementStore result = new ElementStore(5);
    for (int i = 0; i < elementCount; i++) {
      if (((PGElement)elementData[i]).frozen) {
        result.add(((PGElement)elementData[i]));
      }
    }
    return result;
  }

  public final AbstractList selectEnabled() {
    ArrayList result = new ArrayList(5);
    for (int i = 0; i < elementCount; i++) {
      PGElement p = (PGElement)elementData[i];
      if (p.changed) {
        result.add(p);
      }
    }
    return result;
  }
}
