package app.geometry;

/**
 * "a,b" where it is not a list, as in a script "x=1,y=2" or a brace group "{a,b}": the left side
 * is evaluated for its effects, then the right side gives the value. OpProg reads a chain of
 * them as the names of its local variables.
 */
public final class CommaOperator extends BaseExpression {

	public final Value evaluate() {
		if (left != null) {
			left.evaluate();
		}
		if (right != null) {
			return right.evaluate();
		}
		return null;
	}
}
