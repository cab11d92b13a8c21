package app.geometry;

import java.util.Observable;

/**
 * Ties an observable number to the values a script or dialog writes and reads.
 */
public abstract class NumberBinding {
    /** the model that setValue changes */
    public final Observable source;

    public NumberBinding(Observable source) {
        this.source = source;
    }

    /**
     * Writes value into the model.
     */
    public abstract void setValue(Object value);

    /**
     * The reader of the model's current value.
     */
    public abstract ValueConverter getBinding();
}
