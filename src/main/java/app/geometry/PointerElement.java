/*
 * Formula that yields the logical negation of its operand's boolean value, or null when the
 * operand is missing or its value is not of kind 1.
 */
package app.geometry;

public final class PointerElement extends Formula {

    public final Value evaluate() {
        if (this.operand == null) {
            return null;
        }
        Value val = evaluateOperand(this.operand);
        if (val == null || val.getKind() != 1) {
            return null;
        }
        // A new boolean value is made each time, so the operand's value is never changed.
        BooleanValue ret = newBoolean();
        ret.value = !((BooleanValue) val).value;
        return ret;
    }
}
