package app.geometry;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the mutable values (coordinates, matrices, numbers, flags) of the construction steps, so
 * that their state can be saved and brought back, e.g. around a locus trace or a trial move.
 * A state is kept in one of a fixed number of numbered slots: push saves the current values into
 * a slot, pop sets the values back from it and empties it, pushRange copies one slot into another
 * and clear empties a slot. Together with the values a slot keeps the active element of the
 * selection state.
 */
public class ElementTool {
    private Vector values = new Vector();

    /**
     * per slot: value to its saved copy; null while the slot is empty. Keyed by identity, since
     * values such as IntValue change their hash code with their content.
     */
    private IdentityHashMap[] slots;

    private DragTarget[] activeElements;

    private SelectionState selectionState;

    public ElementTool(int slotCount) {
        this.slots = new IdentityHashMap[slotCount];
        this.activeElements = new DragTarget[slotCount];
    }

    public final void setSelectionState(SelectionState selectionState) {
        this.selectionState = selectionState;
    }

    /**
     * Registers a value; one already registered is not added again.
     */
    public final void attach(Copyable value) {
        if (!this.values.contains(value)) {
            this.values.addElement(value);
        }
    }

    public final void detach(Copyable value) {
        this.values.removeElement(value);
    }

    /**
     * Saves the current state of every registered value into the slot.
     */
    public final void push(int slot) {
        IdentityHashMap saved = new IdentityHashMap();
        for (int i = 0; i < this.values.size(); i++) {
            Copyable value = (Copyable) this.values.elementAt(i);
            saved.put(value, value.copy());
        }
        this.slots[slot] = saved;
        this.activeElements[slot] = this.selectionState != null ? this.selectionState.activeElement : null;
    }

    /**
     * Sets the values saved in the slot back and empties the slot; values registered since are left
     * as they are. An empty slot changes nothing, so a pop without a push before it (a locus that
     * traced nothing still finishes its trace) cannot set an old state back.
     */
    public final void pop(int slot) {
        IdentityHashMap saved = this.slots[slot];
        if (saved == null) {
            return;
        }
        this.slots[slot] = null;
        for (Iterator i = saved.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Copyable value = (Copyable) entry.getKey();
            if (this.values.contains(value)) {
                value.copyFrom((Copyable) entry.getValue());
            }
        }
        if (this.selectionState != null) {
            this.selectionState.activeElement = this.activeElements[slot];
        }
    }

    /**
     * Copies the state in slot from into slot to. The saved copies are never changed, so the two
     * slots may share them.
     */
    public final void pushRange(int from, int to) {
        this.slots[to] = this.slots[from] == null ? null : (IdentityHashMap) this.slots[from].clone();
        this.activeElements[to] = this.activeElements[from];
    }

    public final void clear(int slot) {
        this.slots[slot] = null;
        this.activeElements[slot] = null;
    }
}
