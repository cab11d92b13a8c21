package app.geometry;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The appenders attached to one logger, in the order they were added.
 */
public final class ListenerList {
    private Vector tools = new Vector(1);

    /**
     * An appender already in the list is not added a second time.
     */
    public final void add(Tool tool) {
        if (tool != null && !this.tools.contains(tool)) {
            this.tools.addElement(tool);
        }
    }

    /**
     * Hands the record to every appender and returns how many there were.
     */
    public final int fire(LogRecord record) {
        int size = this.tools.size();
        for (int i = 0; i < size; i++) {
            ((Tool) this.tools.elementAt(i)).setListener(record);
        }
        return size;
    }

    public final Enumeration getElements() {
        return this.tools.elements();
    }

    /**
     * Closes every appender before the list is emptied.
     */
    public final void clear() {
        for (int i = 0; i < this.tools.size(); i++) {
            ((Tool) this.tools.elementAt(i)).activate();
        }
        this.tools.removeAllElements();
    }
}
