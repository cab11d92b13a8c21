/*
 * Undo step for added elements: applying it deletes each element of the stored selection from the
 * drawing, clears the selection and fires the kernel's event bus. Its inverse is a DeleteCommand
 * built from a snapshot of the selection plus the extra elements.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

final public class AddElementsCommand extends UndoOperation {

	private ConstructionKernel drawing;
	private ElementStore selection;
	private Vector extraElements;

    public AddElementsCommand(
		ConstructionKernel drawing,
		ElementStore selection) 
	{
        this.drawing = drawing;
        this.selection = selection;
    }

    public AddElementsCommand(
	    ConstructionKernel drawing,
		ElementStore selection,
		Vector extraElements) 
	{
		this(drawing, selection);
		this.extraElements = extraElements;
	}

	public final boolean apply() {
		int n = selection.size();

		// Returns false for an empty selection, before anything is deleted or fired.
		if (n == 0) return false;

		// Deletes from the last index down to the first.
		for (int i = n - 1; i > -1; i--) {
			PGElement o = selection.get(i);
			drawing.deleteElement(o);
		}
		
		drawing.changeTracker.clearSelection();
		drawing.construction.collectAffected((PGElement)null);
        ConstructionKernel.eventBus.fire(drawing);
		return true;
    }

	public final UndoOperation inverse() {
		return new DeleteCommand(
			drawing, 
			selection.snapshot(), 
			extraElements
		);
	}

	public final String toString() {
		return new StringBuffer().
			append("Added: ").
			append(selection).
			toString();
	}
}
