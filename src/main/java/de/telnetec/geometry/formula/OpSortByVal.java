/*
 * Sorts a list by a key computed per element. For each element, the variable from getRealVariable
 * is set to it and the right operand is evaluated. The copied result is stored in valueByElement
 * under that element, and the list is then sorted with ValueCompare.mapComparator over that table.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueCompare;
import app.geometry.ValueNode;

import java.util.Collections;
import java.util.Hashtable;

public class OpSortByVal extends BaseExpression {
    public GeoList scratch = new GeoList();
    public Hashtable valueByElement = new Hashtable();
    
    public final Value evaluate() {
        if ((left == null) || (right == null))
            return null;

        Value first = left.evaluate();
        first = ValueNode.payloadOf(first);
	scratch.clear();
	
        if ((first == null) || (first.getKind() != 14))
            return null;
        
        GeoList list = (GeoList) first;
        GeoList result = newList();

        getRealVariable().pushFrame();
	
	valueByElement.clear();

	for (int i = 0; i < list.size(); i++) {
            Value loopValue = (Value) list.get(i);
            getRealVariable().assignValue(loopValue);
            Value g = ValueNode.copyOf(right.evaluate());
	    // Elements are Hashtable keys, so elements equal under equals and hashCode share one entry
	    // and the later key overwrites the earlier.
	    valueByElement.put(loopValue, g);            
        }

	result.addAll((GeoList) first);
        
        Collections.sort(result, ValueCompare.mapComparator(valueByElement));
        
        getRealVariable().popFrame();
        
        return result;
    }
}
