/*
 * Extends the unary function contract with a setter that supplies a second operand node.
 */
package app.geometry;

public interface BinaryFunction extends UnaryFunction {
    void setSecondArgument(ValueNode valueNode);
}
