package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Selection state shared by a construction and its evaluation contexts: the construction step now
 * being dragged or traced, and selection of elements by label.
 */
public final class SelectionState {
    /** the step being dragged or traced; null when none */
    public DragTarget activeElement;

    private Construction construction;

    public SelectionState(Construction construction) {
        this.construction = construction;
    }

    /**
     * Selects or unselects the element with the given label, telling the selection listeners. An
     * unknown label changes nothing.
     */
    public final void select(String label, boolean selected) {
        PGElement element = this.construction.findElement(label);
        if (element != null) {
            this.construction.setSelected(element, selected);
        }
    }
}
