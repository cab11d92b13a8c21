/*
 * Returns the shape of a list as a two-element list: its size followed by getInnerSize.
 */
package de.telnetec.geometry.formula;

import app.geometry.BooleanValue;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpMatrixRowColumn extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input;
    
    input = ValueNode.payloadOf(operand.evaluate());
    
    if ((input != null) && (input.getKind() == 14)) {
    	GeoList list = (GeoList)input;
        BooleanValue result=newBoolean();
        int m;
        // getInnerSize returning -1 gives null; e.g. 3 entries with inner size 2 give (3, 2).
        if((m=list.getInnerSize())==-1) return null;
        GeoList result2=new GeoList();
        result2.add(new Complex(list.size()));
        result2.add(new Complex(m));
        return result2;
        
    }

    
    return null;
  }

}
