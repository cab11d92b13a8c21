package app.geometry;

/**
 * A node with one operand, such as abs(x) or the modifier "size->3".
 */
public class Formula extends NullaryFunction implements UnaryFunction {

	public ValueNode operand;

	public final void setFirstArgument(ValueNode n) {
		this.operand = n;
	}
}
