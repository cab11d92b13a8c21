/*
 * Wraps an indexed set of vectors, exposing index 0 as the first list and index 1 as the second.
 */
package app.geometry;

import java.util.Vector;

public final class Context extends IndexedVectors {

    public final void clearFirst() {
    	clearList(0);
    }

    public final Vector getFirst() {
    	return getList(0);
    }

    public final Vector getSecond() {
    	return getList(1);
    }

    public Context() {
        super(1);
    }
}
