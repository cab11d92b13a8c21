package app.geometry;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * Mutable wrapper for a double-precision value, supporting cloning, recycling,
 * and observer updates.
 *
 * <p>Implements {@link Serializable}, {@link Copyable}, {@link Recyclable},
 * and {@link Observer} for interoperation with object models and GUI binding.</p>
 */
public final class DoubleValue implements Serializable, Copyable, Recyclable, Observer {
  /** The wrapped double value. */
  public double value;

  /**
   * Constructs a {@code DoubleValue} with default value {@code 0.0}.
   */
  public DoubleValue() {
    this.value = 0.0;
  }

  /**
   * Constructs a {@code DoubleValue} with the specified value.
   *
   * @param value The initial double value.
   */
  public DoubleValue(double value) {
    this.value = value;
  }

  /**
   * Copies the double value from another {@code DoubleValue} instance.
   *
   * @param other The source instance to copy from (must be a {@code DoubleValue}).
   */
  public final void copyFrom(Copyable other) {
    // This throws ClassCastException if other is not a DoubleValue. The same holds for every
    // Object-typed method of this class.
    this.value = ((DoubleValue) other).value;
  }

  /**
   * Creates and returns a clone of this {@code DoubleValue}.
   *
   * @return A new {@code Object} containing a {@code DoubleValue} with the same value.
   */
  public final Object clone() {
    return new DoubleValue(this.value);
  }

  /**
   * Checks whether the given object holds the same double value.
   *
   * @param other The object to compare (must be a {@code DoubleValue}).
   * @return {@code true} if both have the same double value; otherwise {@code false}.
   */
  public final boolean canRecycle(Object other) {
    // This is an exact == comparison: 0.1 + 0.2 does not match 0.3, NaN never matches itself, and
    // 0.0 matches -0.0.
    if (this.value == ((DoubleValue) other).value) {
      return true;
    }
    return false;
  }

  /**
   * Sets the given {@code DoubleValue} instance to this value.
   *
   * @param target The object to reset (must be a {@code DoubleValue}).
   */
  public final void reset(Object target) {
    ((DoubleValue) target).value = this.value;
  }

  /**
   * Copies the value of another {@code DoubleValue} instance into this one.
   *
   * @param source The source object to copy from (must be a {@code DoubleValue}).
   */
  public final void recycle(Object source) {
    // The direction is the reverse of reset: here the source value is copied into this instance.
    this.value = ((DoubleValue) source).value;
  }

  /**
   * Observer callback that updates this value when an observed {@link ObservableNumber} changes.
   *
   * @param observed The observed {@code Observable} object.
   * @param arg      Argument passed by the observed object (unused).
   */
  public final void update(Observable observed, Object arg) {
    // Updates from any other Observable are ignored, and the value stays unchanged.
    if (observed instanceof ObservableNumber) {
      this.value = ((ObservableNumber) observed).value;
    }
  }

  /**
   * Returns a fresh instance of {@code DoubleValue} initialized to default (0.0).
   *
   * @return A new {@link Recyclable} instance.
   */
  public final Recyclable fresh() {
    // This returns a new instance at 0.0, not a copy of the current value.
    return new DoubleValue();
  }

  /**
   * Creates a new copy of this {@code DoubleValue} using the {@code Copyable} interface.
   *
   * @return A new {@code Copyable} containing a {@code DoubleValue} with the same value.
   */
  public final Copyable copy() {
    DoubleValue copy = new DoubleValue();
    // The result is the same as clone, but typed as Copyable.
    copy.copyFrom(this);
    return copy;
  }
}
