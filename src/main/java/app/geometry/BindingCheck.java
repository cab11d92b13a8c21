package app.geometry;

/**
 * Undoes a change of some state of an object: state holds the state from before the change and
 * puts it back on the object (see Recyclable); the parent then brings the construction up to date.
 */
public final class BindingCheck extends RefreshableUndo {
    private Recyclable state;
    private Object owner;

    /**
     * @param parent brings the construction up to date after the state is put back
     * @param state  the state from before the change
     * @param owner  the object that state belongs to
     * @param target the element the change is about
     * @param label  the name of the change
     */
    public BindingCheck(Interruptible parent, Recyclable state, Object owner, Object target, String label) {
        super(parent, target);
        this.state = state;
        this.owner = owner;
        this.label = label;
    }

    public final boolean apply() {
        state.reset(owner);
        return super.apply();
    }

    /** Only a change that left the object in another state is worth undoing. */
    public final boolean isRedoable() {
        return super.isRedoable() && !state.canRecycle(owner);
    }

    /** The undo of this undo: it puts back the state the object has now. */
    public final UndoOperation inverse() {
        Recyclable now = state.fresh();
        now.recycle(owner);
        return new BindingCheck(parent, now, owner, target, label);
    }
}
