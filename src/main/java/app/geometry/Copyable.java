package app.geometry;

/**
 * Interface for objects that support shallow copying and creating new copies.
 * <p>
 * Classes implementing this interface can copy values from other instances
 * of the same type and create new copies of themselves.
 */
public interface Copyable {
    /**
     * Copies values from another object of the same type into this object.
     *
     * @param source The source object to copy from (must be the same type)
     */
    public void copyFrom(Copyable source);

    /**
     * Creates and returns a new copy of this object.
     *
     * @return A new {@link Copyable} instance with the same values as this object
     */
    public Copyable copy();
}
