package app.geometry;

/**
 * A node with two operands: a binary operator such as "+" or "==", or a function of two
 * arguments. A missing operand (as in "-3") is null.
 */
public class BaseExpression extends NullaryFunction implements BinaryFunction {

	public ValueNode left;

	public ValueNode right;

	public final void setFirstArgument(ValueNode n) {
		this.left = n;
	}

	public final void setSecondArgument(ValueNode n) {
		this.right = n;
	}
}
