package app.geometry;

import java.util.Collection;

/**
 * Told of each change of the selection of a construction: the whole selection, the elements that
 * were added to it and the elements that left it. The collections may be reused by the caller, so
 * a listener must not keep them.
 */
public interface SelectionListener {
    public void selectionChanged(Collection selection, Collection added, Collection removed);
}
