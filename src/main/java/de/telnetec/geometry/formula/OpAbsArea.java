/*
 * Evaluates its operand to a list and returns a real square root chosen by the list's size. With
 * one element, that element's payload is treated as in OpAbs: a Complex gives the square root of
 * its squared norm, and a list gives the square root of its summed values. With two elements whose
 * payloads are both lists, GeoList.subtractLists combines them, and the square root of the summed
 * result is returned. An empty list, more than two elements, or payloads of other kinds yield
 * null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.Formula;
import app.geometry.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpAbsArea
    extends Formula
{
    public OpAbsArea()
    {
        new Vec2();
        new Vec();
    }

    public final Value evaluate()
    {
        Value a, b;

        if ( operand == null )
            return null;

        // The operand itself must be a kind-14 list; anything else ends evaluation with null
        // before the size cases are tried.
        if ( ( ( a = evaluateOperand( operand ) ) == null ) || ( a.getKind() != 14 ) )
            return null;

        GeoList c1list;

        c1list = (GeoList) a;

        // this is to allow for areas of objects and differences of areas
        if ( c1list.size() == 1 )
        {
            // case 1 : there is a single object
            if ( ( ( a = payloadOf( (Value) c1list.get( 0 ) ) ) != null ) && ( a.getKind() == 2 ) )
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

        }

        if ( c1list.size() == 2 )
        {
            // case 2 : there are two objects whose difference in area is calculated
            a = payloadOf( (Value) c1list.get( 0 ) );
            b = payloadOf( (Value) c1list.get( 1 ) );

            if ( ( ( a != null ) && ( a.getKind() == 14 ) ) && ( ( b != null ) && ( b.getKind() == 14 ) ) )
            {
                GeoList c1 = GeoList.subtractLists( (GeoList) a, (GeoList) b );
                Complex c2 = newComplex();

                c2.setReal( c1.sumValues() );
                c2.sqrt();

                return c2;
            }
        }

        return null;
    }
}
