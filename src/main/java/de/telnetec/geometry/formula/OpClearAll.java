/*
 * Takes no operands. When ValueNode.suppressOutput is set, it calls the owner's
 * sceneUpdater.update. It always returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.NullaryFunction;

public class OpClearAll
    extends NullaryFunction
{
    public final Value evaluate()
    {
        if ( ValueNode.suppressOutput )
        {
            owner.sceneUpdater.update();
        }

        return null;
    }
}
