package app.geometry;

/**
 * {@link NullaryFunction} representing a textual string as a {@link Value}.
 *
 * <p>Provides identity and comparison with other string values.</p>
 */
public final class StringValue extends NullaryFunction implements Value {
  /** The internal text content of this string value. */
  public String text = "";

  /**
   * Constructs a new {@link StringValue} from the given text.
   *
   * @param text The String to wrap.
   */
  public StringValue(String text) {
    // A null argument is stored as given. asText then returns null, and isLess throws
    // NullPointerException.
    this.text = text;
  }

  /**
   * Default constructor that initializes an empty string.
   */
  public StringValue() {
  }

  /**
   * Returns the kind identifier for StringValue.
   *
   * @return 13, the kind identifier for StringValue.
   */
  public final int getKind() {
    // isLess casts any other value reporting kind 13 to StringValue. Another class returning 13
    // would therefore fail that cast.
    return 13;
  }

  /**
   * Indicates whether this Value is numeric.
   *
   * @return Always {@code false} since this is a string.
   */
  public final boolean isNumeric() {
    return false;
  }

  /**
   * Compares this StringValue to another Value.
   *
   * @param other The other Value to compare.
   * @return {@code true} if both values are StringValue and lexicographically less; otherwise {@code false}.
   */
  public final boolean isLess(Value other) {
    // Only strings compare. Against any other kind the result is false.
    if (other.getKind() == 13) {
      String otherStr = ((StringValue) other).text;
      // String.compareTo orders by UTF-16 code units, so case matters: "B" is less than "a".
      if (this.text.compareTo(otherStr) < 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Retrieves the internal text.
   *
   * @return The wrapped String.
   */
  public final String asText() {
    return this.text;
  }

  /**
   * Converts this string to a vector representation.
   *
   * @return Always {@code null} for StringValue.
   */
  public final ListValue asVector() {
    return null;
  }

  /**
   * Resolves this value (returns itself).
   *
   * @return This StringValue instance.
   */
  public final Value resolve() {
    return this;
  }

  /**
   * Evaluates this StringValue (returns itself).
   *
   * @return This StringValue instance.
   */
  public final Value evaluate() {
    return this;
  }

  /**
   * Simplifies this StringValue (returns itself).
   *
   * @return This StringValue instance.
   */
  public final Value simplify() {
    return this;
  }
}
