package app.geometry;

/**
 * Abstract interface for values in the computational geometry system.
 * <p>
 * Values provide kind identification, comparison, conversion, and
 * simplification capabilities.
 */
public interface Value {
	/**
	 * Returns the kind identifier for this value.
	 *
	 * @return Value kind identifier
	 */
	public int getKind();

	/**
	 * Checks if this value represents a numeric type.
	 *
	 * @return {@code true} if this value is numeric, {@code false} otherwise
	 */
	public boolean isNumeric();

	/**
	 * Compares this value to another value.
	 * <p>
	 * Returns {@code true} if this value is less than the specified value.
	 * The comparison logic depends on the value types.
	 *
	 * @param v The value to compare against
	 * @return {@code true} if this value is less than {@code v}, {@code false} otherwise
	 */
	public boolean isLess(Value v);

	/**
	 * Converts this value to a string representation.
	 *
	 * @return String representation of this value
	 */
	public String asText();

	/**
	 * Converts this value to a vector representation if possible.
	 * <p>
	 * Returns a {@link ListValue} representation, or {@code null} if
	 * conversion is not possible.
	 *
	 * @return Vector representation, or {@code null} if not convertible
	 */
	public ListValue asVector();

	/**
	 * Resolves this value.
	 *
	 * @return Resolved value, or {@code this} if no resolution needed
	 */
	public Value resolve();

	/**
	 * Simplifies this value if possible.
	 *
	 * @return Simplified value, or {@code this} if no simplification possible
	 */
	public Value simplify();
}
