/*
 * Sets the drawer's line width from the real part of a kind-2 operand, ignoring the imaginary
 * part, and returns the operand unchanged.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;

public class OpLineSize extends Formula {

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input = operand.evaluate();
    
    if ((input != null) && (input.getKind() == 2)) {
       Complex liste = (Complex)input;

       // The width changes only while ValueNode.suppressOutput is true; otherwise the input just
       // passes through.
       if (ValueNode.suppressOutput)
          owner.drawer.setLineWidth(liste.re);
       return input;
    }

    return null;
  }

}
