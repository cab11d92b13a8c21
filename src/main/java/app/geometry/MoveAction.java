package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Undoes the drag of an element: a point goes back to where it was when the action was made; the
 * parent then brings the construction up to date.
 */
public final class MoveAction extends RefreshableUndo {
    private ConstructionKernel kernel;
    private PGElement element;
    /** Where the point was before the drag; null for an element without a position of its own. */
    private Vec from;
    /** Where the point was at the end of the drag, once applyChanges has run. */
    private Vec to;

    public MoveAction(ConstructionKernel kernel, Interruptible parent, PGElement element) {
        super(parent, element);
        this.kernel = kernel;
        this.element = element;
        this.from = positionOf(element);
        this.label = "Move";
    }

    private static Vec positionOf(PGElement element) {
        if (element instanceof Point2 && !(element instanceof LineElement))
            return new Vec(((Point2) element).coords2);
        return null;
    }

    /** Notes where the drag ended. */
    public final void applyChanges() {
        to = positionOf(element);
    }

    public final boolean apply() {
        if (from != null)
            kernel.construction.moveElement(element, from);
        return super.apply();
    }

    /** A drag that ends where it began is not worth undoing. */
    public final boolean isRedoable() {
        if (!super.isRedoable())
            return false;
        Vec end = to != null ? to : positionOf(element);
        return from == null || end == null || !from.equalsWithStatus(end);
    }

    /** The undo of this undo: it moves the element back to where it is now. */
    public final UndoOperation inverse() {
        return new MoveAction(kernel, parent, element);
    }
}
