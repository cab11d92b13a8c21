package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * An undoable operation that toggles the {@code inMacro} state of a {@link PGElement}.
 *
 * <p>When applied, sets {@code element.inMacro = value}. Determines redoability
 * based on whether the current state differs from the target state.</p>
 */
public final class PropertyToggleAction extends UndoOperation {
  /** The element whose {@code inMacro} property is toggled. */
  private PGElement element;

  /** The new value to set on {@code element.inMacro}. */
  private boolean value;

  /** The intended target value; used to determine redoability. */
  private boolean target;

  /**
   * Applies this operation by setting {@code element.inMacro = value}.
   *
   * @return {@code true} indicating success.
   */
  public final boolean apply() {
    // This sets inMacro instead of flipping it, so applying the operation twice leaves the same
    // state.
    element.inMacro = value;
    return true;
  }

  /**
   * Constructs a new PropertyToggleAction.
   *
   * @param e      The {@link PGElement} whose property is toggled.
   * @param val    The new boolean value for {@code inMacro}.
   * @param target The expected target value used to compute redoability.
   */
  public PropertyToggleAction(PGElement e, boolean val, boolean target) {
    this.element = e;
    this.value = val;
    this.target = target;
  }

  /**
   * Indicates whether this operation can be redone.
   *
   * @return {@code true} if {@code value != target}; otherwise {@code false}.
   */
  public final boolean isRedoable() {
    // The operation is redoable exactly when value and target differ. When they are equal, inverse
    // returns this unchanged.
    return value != target ? true : false;
  }

  /**
   * Inverts this operation if it is redoable, toggling both {@code target} and {@code value}.
   *
   * @return This operation after inversion.
   */
  public final UndoOperation inverse() {
    // Flipping both keeps them different, so the inverse stays redoable. For example, value=true,
    // target=false becomes value=false, target=true, and apply then writes false.
    if (isRedoable()) {
      target = !target;
      value = !value;
    }
    return this;
  }
}
