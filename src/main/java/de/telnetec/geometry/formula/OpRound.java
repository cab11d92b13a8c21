package de.telnetec.geometry.formula;

import app.geometry.ComplexOps;
import app.geometry.Formula;
import app.geometry.GeometricElement;
import app.geometry.ListValue;

/**
 * Rounds any ListValue through ComplexOps.roundValue; other inputs give null.
 */
public class OpRound extends Formula {

    public final GeometricElement evaluate() {
        if( input==null )
            return null;
        
        GeometricElement src = resolveInner(input);
        
        if ( src == null || !(src instanceof ListValue) )
            return null;
        
        return (GeometricElement) ComplexOps.roundValue( (ListValue) src);
   }
}
