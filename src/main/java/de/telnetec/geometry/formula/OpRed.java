/*
 * Builds a three-element list from a kind 2 operand, read as a Complex: the clamped real part,
 * then two zeros. Any other input gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.Formula;

import de.telnetec.math.Complex;

public class OpRed extends Formula {
    public final Value evaluate() {
        
        if( operand==null )
            return null;
        
        Value in = operand.evaluate();
        
        if( in==null || in.getKind()!=2 )
            return null;
        
        double d = ((Complex)in).re;
        // Clamps to [0, 1], so 1.7 becomes 1 and -0.2 becomes 0; the imaginary part is dropped.
        d = Math.max(0, Math.min(1, d));
        GeoList l = new GeoList();
        l.add( new Complex(d,0) );
        l.add( new Complex(0) );
        l.add( new Complex(0) );
        
        return l;
    }
}
