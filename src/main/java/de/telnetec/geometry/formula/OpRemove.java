/*
 * Computes a list difference. Every element of the left list that equals no element of the right
 * list under ValueCompare.valuesEqual is copied, in order, into a new list. Both operands are
 * unwrapped with ValueNode.payloadOf and must be kind 14, which is then cast to GeoList; otherwise
 * the result is null.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueCompare;
import app.geometry.ValueNode;

public class OpRemove extends BaseExpression {
    
    public final Value evaluate() {
        if ((left == null) || (right == null))
            return null;
        
        Value first = ValueNode.payloadOf(left.evaluate());
        Value second = ValueNode.payloadOf(right.evaluate());
        
        if ( (first==null || first.getKind()!=14) ||
                (second==null || second.getKind()!=14) )
            return null;
        
        GeoList result = newList();
        GeoList out = (GeoList) first;
        GeoList in = (GeoList) second;
        
        // Each left element is checked on its own, so its duplicates stay together: [1,1,2] minus
        // [2] gives [1,1]. The cost is size(out) times size(in) comparisons.
        for (int i=0;i<out.size();i++) {
            Value elem = (Value)out.get(i);
            boolean found = false;
            for (int j=0;j<in.size() && !found;j++) {
                Value other = (Value) in.get(j);
                
                found = found || ValueCompare.valuesEqual( elem, other);
                
            }
            if (!found)
                result.add(elem);
        }
        
        return result;
    }
}
