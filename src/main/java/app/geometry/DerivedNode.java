package app.geometry;

/**
 * Abstract AST node representing a node whose value is derived from its operand.
 *
 * <p>Subclasses implement {@link #bindResult(ResultFlags, Value)} to bind the operand's
 * value into the result created by {@link Formula#createResult()}.
 */
public abstract class DerivedNode extends Formula {
  /**
   * Evaluates the derived node by first evaluating its operand expression.
   * If the operand result is non-null, creates a new {@link ResultFlags} via
   * {@link Formula#createResult()}, binds the operand result via
   * {@link #bindResult(ResultFlags, Value)}, and returns it.
   *
   * @return A {@link ResultFlags} containing the bound operand value, or {@code null}.
   */
  public final Value evaluate() {
    // Without an operand the node has no value, and callers get null.
    if (this.operand == null) {
      return null;
    }
    // A null operand result is passed on as null, and no result object is created.
    Value parent = this.operand.evaluate();
    if (parent != null) {
      // Each evaluation creates a fresh result, which bindResult then fills from the operand's
      // value.
      BooleanValue result = newBoolean();
      bindResult(result, parent);
      return result;
    }
    return null;
  }

  /**
   * Binds the operand result into this derived node's result.
   * Subclasses implement this to compute their own value based on {@code parent}.
   *
   * @param target The {@link ResultFlags} to populate.
   * @param parent The evaluated operand {@link Value}.
   */
  public abstract void bindResult(BooleanValue target, Value parent);
}
