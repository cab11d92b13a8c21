/*
 * Computes a real magnitude from the single operand. A kind-2 value, cast to Complex, gives the
 * square root of its normSquared. A kind-14 list gives the square root of its sumValues. A missing
 * operand or any other kind yields null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Formula;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpAbs
    extends Formula
{
    public final Value evaluate()
    {
        Value a;

        if ( operand == null )
            return null;

        if ( ( ( a = evaluateOperand( operand ) ) != null ) && ( a.getKind() == 2 ) )
        {
            Complex c2 = newComplex();
            Complex c1;

            c1 = (Complex) a;

            c2.setReal( c1.normSquared() );
            c2.sqrt();

            return c2;
        }

        if ( ( a != null ) && ( a.getKind() == 14 ) )
        {
            Complex c2 = newComplex();
            GeoList c1;

            c1 = (GeoList) a;

            c2.setReal( c1.sumValues() );
            c2.sqrt();

            return c2;
        }

        return null;
    }
}
