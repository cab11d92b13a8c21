/*
 * Reads or writes a named entry in a map owned by the left operand's value. The right operand is
 * evaluated and its text is used as the key. Lookup returns null if an operand is missing, the key
 * evaluates to null, the container is not Evaluable, it has no map, or the entry is not a Value.
 * Writing uses getOrCreateMap, so the first write creates the map, and returns the value it
 * stored.
 */
package app.geometry;

import java.util.HashMap;

public final class BoundVariable extends BaseExpression {
    /**
     * Key text from the most recent evaluate or setBoundValue call that got past the operand and
     * null-key checks.
     */
    public String variableName;

    public final Value evaluate() {
        Value container;
        if (super.left == null || super.right == null) {
            return null;
        } else {
            container = super.left.evaluate();
            Value key;
            if ((key = super.right.evaluate()) != null) {
                // The right operand is evaluated a second time to get the key text.
                this.variableName = super.right.evaluate().asText();
                if (container instanceof Evaluable) {
                    HashMap map;
                    if ((map = ((Evaluable) container).getMap()) == null)
                        return null;
                    else {
                        Object entry;
                        // An entry that is missing or is not a Value gives null.
                        return (entry = map.get(this.variableName)) instanceof Value ? (Value) entry : null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public final Value setBoundValue(Value value) {
        Value container;
        if (super.left == null || super.right == null) {
            return null;
        } else {
            container = super.left.evaluate();
            Value key;
            if ((key = super.right.evaluate()) != null) {
                this.variableName = super.right.evaluate().asText();
                if (container instanceof Evaluable) {
                    HashMap map;
                    (map = ((Evaluable) container).getOrCreateMap()).put(this.variableName, value);
                    return value;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }
}
