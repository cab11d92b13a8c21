/*
 * Keeps a throwable's stack trace as lines of text. The text is rendered on first request and
 * cached, so it can survive serialization even though the throwable is transient.
 */
package app.geometry;

import java.io.Serializable;

/**
 * Holds a serializable stack trace string.
 */
public final class StackTraceHolder implements Serializable {
    private transient Throwable t;
    private String[] stackTrace;

    public StackTraceHolder(Throwable t) {
        this.t = t;
    }

    public final String[] getStackTrace() {
        if (stackTrace != null) {
            // Later calls return a clone, so changes a caller makes cannot reach the cached lines.
            return (String[]) stackTrace.clone();
        }

        LogWriter logWriter = new LogWriter(); 
        t.printStackTrace(logWriter);
        stackTrace = logWriter.getLines();
        return stackTrace;
    }
}
