/*
 * Evaluates its operand and, only when output is suppressed and the result has kind 11, gathers
 * into a new list those of its coords elements that have an appearance; otherwise the list stays
 * empty.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public final class CollectTerm extends Formula {

  public final Value evaluate() {
    // An aborted evaluation returns null before any list is created.
    if (checkAborted())
      return (Value) null;
    GeoList list = newList();
    Value v = (Value) operand.evaluate();

    if (ValueNode.suppressOutput) {
      if (v.getKind() == 11) {
		Vector coords = ((PGElement) v).coords;
		PGElement sub;
        int n = (int) coords.size();
		for (int it = 0; it < n; it++) {
		  sub = ((PGElement) coords.elementAt(it));
          if (sub.appearance != null)
			list.add((Value) sub);
		}
      }
    }
    return (Value) list;
  }
}
