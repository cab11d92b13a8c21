/*
 * Base value node for functions without arguments, numeric and of kind 6.
 */
package app.geometry;

public class NullaryFunction extends ValueNode implements ConstructionConsumer {

	public boolean isNumeric() {
		return true;
	}

	public int getKind() {
		return 6;
	}
}
