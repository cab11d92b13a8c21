package app.geometry;

import java.util.Vector;

/**
 * Numbered lists of values. List 0 holds the values registered with add; the lists after it,
 * as many as the constructor says, are for the subclass.
 */
public class IndexedVectors {
    private Vector[] lists;

    private SelectionState selectionState;

    public IndexedVectors(int extraLists) {
        this.lists = new Vector[extraLists + 1];
        for (int i = 0; i < this.lists.length; i++) {
            this.lists[i] = new Vector();
        }
    }

    public final void setSelectionState(SelectionState selectionState) {
        this.selectionState = selectionState;
    }

    /**
     * Registers a value in list 0; one already registered is not added again.
     */
    public final void add(Copyable value) {
        if (!this.lists[0].contains(value)) {
            this.lists[0].addElement(value);
        }
    }

    public final void remove(Copyable value) {
        this.lists[0].removeElement(value);
    }

    public final Vector getList(int index) {
        return this.lists[index];
    }

    public final void clearList(int index) {
        this.lists[index].removeAllElements();
    }
}
