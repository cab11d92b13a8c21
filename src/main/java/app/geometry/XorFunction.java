/*
 * Boolean operation that yields true exactly when the two input values differ.
 */
package app.geometry;

public final class XorFunction extends BinaryOperation {

    public final boolean combine(BooleanValue a, BooleanValue b) {
        if (a.value != b.value) {
            return true;
        }
        return false;
    }
}
