/*
 * Binary boolean operation whose combine step is the conjunction of both operand values.
 */
package de.telnetec.geometry.formula;

import app.geometry.BinaryOperation;
import app.geometry.BooleanValue;

public class OpAnd extends BinaryOperation
{
    public final boolean combine(BooleanValue b1, BooleanValue b2)
    {
        return b1.value & b2.value;
    }
}
