/*
 * Reads one user attribute of an element: the left operand must evaluate to a PGElement and the
 * right to the key whose text names the attribute. Missing operands, a non-PGElement or a bad key
 * give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Value;
import app.geometry.StringValue;

import de.telnetec.geometry.PGElement;

public class OpReadUserAttribute extends BaseExpression {
    public final Value evaluate() {
        Value result = null;
        
        if ((left == null) || (right == null)) {
            return result;
        }

        Value v = left.evaluate();
        if(!(v instanceof PGElement))
        	return result;
        PGElement first = (PGElement) v;
        
        // Only a kind 13 key is accepted.
        Value key = right.evaluate();
        if(key == null || key.getKind()!=13)
        	return result;
        
       // The key's text is the lookup name; an absent attribute gives null, and a found one is
       // wrapped in a new StringValue.
       String attr = first.getUserAttribute((Object) key.asText());
       if(attr==null) 
    	   return result;
       else
    	   result = new StringValue(attr.toString());
       
        return result;
    }
}
