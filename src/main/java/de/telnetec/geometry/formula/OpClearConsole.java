/*
 * Empties the text of the owner's assignments, but only while ValueNode.suppressOutput is set; the
 * result is always null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.NullaryFunction;

/** Clear the script console */
public class OpClearConsole
    extends NullaryFunction
{
    public final Value evaluate()
    {
        if ( ValueNode.suppressOutput )
            owner.getAssignments().text = "";
        return null;
    }
}
