/*
 * Undo step that pushes a stored value into a Recyclable through reset. Its inverse builds a fresh
 * Recyclable, calls recycle(value) on it, and wraps it in a new ActionJob carrying the same value.
 */
package app.geometry;

public final class ActionJob extends UndoOperation {
	private Recyclable object;

	private Object value;

	public ActionJob(Recyclable l, Object newvalue) {
		value = newvalue;
		object = l;
	}

	public final boolean apply() {
		object.reset(value);
		return true;
	}

	public final String toString() {
		return new StringBuffer().append(object).append(" ---> ").append(
				value).toString();
	}

	public final boolean isRedoable() {
		return !(object != null && object.canRecycle(value));
	}

	public final UndoOperation inverse() {
		Recyclable oldObject = object;
		Recyclable copy = oldObject.fresh();
		copy.recycle(value);

		return new ActionJob(copy, value);
	}

	/**
	 * Merging needs the very same value object (reference equality, not equals).
	 */
	public final boolean canMerge(UndoOperation u) {
		if ((u instanceof ActionJob) && ((ActionJob) u).value == value)
			return true;
		return false;
	}

}
