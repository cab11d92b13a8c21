/*
 * Returns a real Complex holding Math.atan2 of the two real parts, with left as the y argument and
 * right as x. For example, left 1 and right 1 give about 0.785. Imaginary parts are ignored, and a
 * missing or non-kind-2 side yields null.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpArcTan2
    extends BaseExpression
{
    public OpArcTan2()
    {
        new Vec2();
    }

    public final Value evaluate()
    {
        Value a, b;

        if ( ( left == null ) || ( right == null ) )
            return null;

        a = evaluateOperand( left );
        b = evaluateOperand( right );

        if ( ( ( a != null ) && ( a.getKind() == 2 ) ) && ( ( b != null ) && ( b.getKind() == 2 ) ) )
        {
            Complex c3 = newComplex();
            Complex c2 = (Complex) a;
            Complex c1 = (Complex) b;

            c3.setReal( Math.atan2( c2.re, c1.re ) );

            return c3;
        }

        return null;
    }

}
