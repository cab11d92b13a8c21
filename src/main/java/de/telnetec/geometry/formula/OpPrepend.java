/*
 * Builds a new list with the left value first, followed by every element of the right list.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import java.util.ArrayList;

public  class OpPrepend extends BaseExpression {

	public final Value evaluate(){
		if (left == null && right ==null) 
			return null;
		// Without a right operand the result is null; without a left one the right value is
		// returned unchecked.
		if (right==null)
			return null;
		if (left==null)
			return right.evaluate();
		// Left is evaluated before right; a right value that is no list after payloadOf gives
		// null, and 0 with [1, 2] gives [0, 1, 2].
		Value b = left.evaluate();
		Value a = right.evaluate();
		a = ValueNode.payloadOf(a);
		if (a==null || a.getKind()!=14) return null;
		GeoList res = newList();
		res.add(b);
		ArrayList alist = (GeoList)a;
		for (int i=0;i<alist.size();i++)
			res.add((Value)alist.get(i));
		return res;
	}
}
