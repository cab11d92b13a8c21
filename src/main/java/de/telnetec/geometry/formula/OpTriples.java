/*
 * Lists every three-element combination of a list operand in index order, each as a new GeoList.
 * For [a, b, c, d] the result is [a,b,c], [a,b,d], [a,c,d], [b,c,d]; with fewer than three
 * elements the outer loop never runs and an empty list is returned.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpTriples extends Formula {
	public final Value evaluate() {
		if (operand == null)
			return null;

		Value l;

		if ((l = ValueNode.payloadOf(operand.evaluate())) != null
				&& l.getKind() == 14) {
			GeoList eval = newList();
			GeoList evallist;
			Value v1, v2, v3;
			GeoList op = (GeoList) l;
			for (int i0 = 0; i0 < op.size() - 2; i0++) {
				v1 = (Value) op.get(i0);
				for (int i1 = i0 + 1; i1 < op.size() - 1; i1++) {
					v2 = (Value) op.get(i1);
					for (int i2 = i1 + 1; i2 < op.size(); i2++) {
						v3 = (Value) op.get(i2);
						evallist = new GeoList();
						evallist.add(v1);
						evallist.add(v2);
						evallist.add(v3);
						eval.add(evallist);
					}
				}

			}
			return eval;
		}

		return null;
	}
}
