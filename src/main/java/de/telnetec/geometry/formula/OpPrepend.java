package de.telnetec.geometry.formula;

import C.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import C.ValueNode;

import java.util.ArrayList;

public  class OpPrepend extends BaseExpression {

	public final Value getInner(){
		if (first == null && second ==null) 
			return null;
		if (second==null)
			return null;
		// With no first operand, the second is returned as is, whether or not it is a list.
		if (first==null)
			return second.getInner();
		Value b = first.getInner();
		Value a = second.getInner();
		a = ValueNode.payloadOf(a);
		if (a==null || a.getKind()!=14) return null;
		GeoList res = newList();
		// The new element goes in front. For example, prepending 0 to [1,2] gives [0,1,2].
		res.add(b);
		ArrayList alist = (GeoList)a;
		for (int i=0;i<alist.size();i++)
			res.add((Value)alist.get(i));
		return res;
	}
}
