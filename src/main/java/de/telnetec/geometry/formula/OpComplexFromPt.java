/*
 * Turns a list into a complex number. A list that passes isLine is read with asLine and gives
 * real1 - imag2 as the real part and real2 + imag1 as the imaginary part. Otherwise, a list that
 * passes isTriangle is read with asTriangle and unitized with unitizeThird, giving re1 - im2 and
 * re2 + im1. Any other value yields null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.Formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpComplexFromPt
    extends Formula
{
    public final Value evaluate()
    {
        Value a;

        if ( operand == null )
            return null;

        if ( ( ( a = evaluateOperand( operand ) ) != null ) && ( a.getKind() == 14 ) && ( ( (GeoList) a ).isLine() ) )
        {
            Complex c2 = newComplex();
            Vec2 c1;

            c1 = ( (GeoList) a ).asLine();

            c2.setComponents( c1.real1 - c1.imag2, c1.real2 + c1.imag1 );

            return c2;
        }

        if ( ( a != null ) && ( a.getKind() == 14 ) && ( ( (GeoList) a ).isTriangle() ) )
        {
            Complex c2 = newComplex();
            Vec c1;

            c1 = ( (GeoList) a ).asTriangle();
            c1.unitizeThird();

            c2.setComponents( c1.re1 - c1.im2, c1.re2 + c1.im1 );

            return c2;
        }
        return null;
    }

}
