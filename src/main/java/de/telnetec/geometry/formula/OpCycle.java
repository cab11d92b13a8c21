/*
 * Turns a list into the closed chain of its neighbouring pairs, each a new two-element list,
 * ending with the pair from last back to first. For example [A, B, C] gives [[A, B], [B, C], [C,
 * A]], [A] gives [[A, A]], and an empty list gives an empty result.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.Formula;

import java.util.ArrayList;

public class OpCycle extends Formula {

	public final Value evaluate() {
		if (operand == null) {
			return null;
		}

		Value ret = operand.evaluate();
		// resolve nested data first
		ret = ValueNode.payloadOf(ret);
		if (ret == null || ret.getKind() != 14) {
			return null;
		}

		GeoList result = newList();

		ArrayList<Value> list = (GeoList) ret;
		int last = list.size() - 1;
		if (last < 0) {
			return result;
		}
		// An abort only stops this loop; the closing last-to-first pair below is still appended.
		for (int i = 0; i < last; i++) {
			if (checkAborted()) {
				break;
			}
			Value val1 = list.get(i);
			Value val2 = list.get(i + 1);
			ArrayList<Value> res = new GeoList();
			res.add(val1);
			res.add(val2);
			result.add(res);
		}
		// also last / first is missing
		Value val1 = list.get(last);
		Value val2 = list.get(0);
		ArrayList<Value> res = new GeoList();
		res.add(val1);
		res.add(val2);
		result.add(res);

		return result;
	}
}
