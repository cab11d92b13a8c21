/*
 * Takes the operand's list, unwrapped by ValueNode.payloadOf, and returns asSingleton().simplify()
 * on it; anything not kind 14 gives null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpRowMatrix extends Formula {
    public final Value evaluate() {
        if( operand==null )
            return null;

        Value an = operand.evaluate();
        an = ValueNode.payloadOf(an);
        if ( an == null || an.getKind()!=14 )
            return null;

        GeoList e = (GeoList) an;

        return e.asSingleton().simplify();
    }
}
