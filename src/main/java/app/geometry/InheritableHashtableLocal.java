package app.geometry;

import java.util.Hashtable;

/**
 * Inheritable thread local whose child threads get a shallow copy
 * of the parent's Hashtable.
 */
public final class InheritableHashtableLocal extends InheritableThreadLocal {

    public final Object childValue(Object value) {
        Hashtable table = (Hashtable)value;
        // The child gets its own table; entries stay shared with the parent.
        if (table!=null) return table.clone();
        return null;
    }
}
