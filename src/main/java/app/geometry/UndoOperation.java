package app.geometry;

public abstract class UndoOperation {
    public Logger log;

    {
        // The instance initializer gives every subclass the undo logger before any constructor
        // body runs.
        log = Logger.fromName("cinderella.undo");
    }

    /**
     * Perform this operation.
     */
    public abstract boolean apply();

    public String toString() {
        return "Operation";
    }

    /**
     * Is this operation redoable after being undone?
     */
    public boolean isRedoable() {
        return true;
    }

    /**
     * Can this operation be merged with the other one?
     * @param other the other operation
     */
    public boolean canMerge(UndoOperation other) {
        return false;
    }

    /**
     * Get the inverse operation (undo).
     * @return the inverse operation
     */
    public abstract UndoOperation inverse();

    /**
     * By default this does nothing. The defaults above make an operation redoable and never
     * mergeable.
     */
    public void attach(ViewPort vp) {

    }
}
