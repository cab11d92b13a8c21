/*
 * Undo step that applies a stored new appearance to an element. Inverting swaps the old and new
 * appearances in place and returns the same object, so applying after inverse restores the old
 * appearance.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public final class MoveAction2
        extends UndoOperation
{
    private PGElement element;
    private StyleAttributes newAppearance;
    private StyleAttributes oldAppearance;
    


    public final boolean apply() {
        element.applyAppearance(newAppearance);
        return true;
    }



    public final String toString() {
        return "" + element + ".appearance: " + newAppearance + "-->" + oldAppearance;
    }

    public final boolean isRedoable() {
        // Redoable only when a new appearance exists and is not equal to the old one; a null new
        // appearance gives false.
        if (newAppearance != null && !newAppearance.equals(oldAppearance)) {
            return true;
        }
        return false;
    }

    public final UndoOperation inverse() {
        StyleAttributes temp = oldAppearance; //swap
        oldAppearance = newAppearance;
        newAppearance = temp;
        return this;
    }

    public MoveAction2(PGElement element,
                       StyleAttributes oldAppearance,
                       StyleAttributes newAppearance) {
        this.element = element;
        this.oldAppearance = oldAppearance;
        this.newAppearance = newAppearance;
    }

}
