/*
 * Sets the drawer's line colour from a kind-14 list and passes the list through as its result.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Vec;

public class OpLineColor extends Formula {
  public OpLineColor() {
    new Vec();
  }

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input;
    
    if ((input = operand.evaluate()) != null && (input.getKind() == 14)) {
      GeoList liste = (GeoList) input;
      
      // The drawer changes only while ValueNode.suppressOutput is true; the input is returned
      // either way, and non-list input gives null.
      if (ValueNode.suppressOutput)
        owner.drawer.setLineColor(liste);
        return input;
    }

    return null;
  }

}
