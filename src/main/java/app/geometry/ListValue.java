package app.geometry;

/**
 * A value that the element-wise number operations (rounding, real and imaginary part) accept:
 * numbers, vectors and lists.
 */
public interface ListValue extends Value {
}
