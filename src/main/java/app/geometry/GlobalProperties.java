package app.geometry;

import java.util.Hashtable;

/**
 * The mapped diagnostic context: per thread, a table of values that log records look up by key
 * when the record has no value of its own.
 */
public final class GlobalProperties {
    private static Hashtable tables = new Hashtable();

    public static final Object get(String key) {
        Hashtable table = (Hashtable) tables.get(Thread.currentThread());
        if (table == null) {
            return null;
        }
        return table.get(key);
    }
}
