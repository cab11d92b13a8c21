package app.geometry;

import java.io.Writer;

/**
 * A Writer that discards everything written to it.
 */
public final class NullSink extends Writer {
    public final void write(char[] cbuf, int off, int len) {
    }

    public final void flush() {
    }

    public final void close() {
    }
}
