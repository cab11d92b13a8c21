package app.geometry;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration with no elements; get() always returns the same instance.
 */
public final class EmptyEnumeration implements Enumeration {
    private static final EmptyEnumeration instance = new EmptyEnumeration();

    private EmptyEnumeration() {
    }

    public static final Enumeration get() {
        return instance;
    }

    public final boolean hasMoreElements() {
        return false;
    }

    public final Object nextElement() {
        throw new NoSuchElementException();
    }
}
