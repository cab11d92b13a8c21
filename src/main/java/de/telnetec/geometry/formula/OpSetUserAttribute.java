/*
 * Sets a user attribute on an element and returns its previous text. The first input must be a
 * PGElement and the second a kind 13 key. The write happens only while ValueNode.suppressOutput is
 * set.
 */
package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.TripleOperand;
import app.geometry.ValueNode;
import app.geometry.StringValue;

import de.telnetec.geometry.PGElement;

public class OpSetUserAttribute extends TripleOperand {
    public final Value evaluate() {
    	StringValue result = null;
        
        if ((firstInput == null) || (secondInput == null)) {
            return null;
        }

        Value first = firstInput.evaluate();
        if(!(first instanceof PGElement))
        	return null;
        PGElement el = (PGElement) first;
        
        
        Value second = secondInput.evaluate();
        if(second==null || second.getKind()!=13)
        	return null;
        String key = second.asText();
       
        // The attribute is read before the write, so the result is the value it had before this
        // call, or null.
        String res = el.getUserAttribute((Object) key);
        if(res!=null)
        	result = new StringValue(res.toString());
        
        if(ValueNode.suppressOutput) {
	        Value value = thirdInput.evaluate();
	        // A null third value is passed on as null; otherwise its asText() is stored.
	        if(value!=null)
	        	el.setUserAttribute(key,value.asText());
	        else
	        	el.setUserAttribute(key,null);
        }
        
        
        return result;
    }
}
