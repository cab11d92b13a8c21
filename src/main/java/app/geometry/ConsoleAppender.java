package app.geometry;

import java.io.PrintStream;

/**
 * Writes log records to System.out, each formatted by the layout.
 */
public final class ConsoleAppender implements Tool {
    private Handler layout;
    private String name;
    private boolean closed = false;
    private PrintStream out = System.out;

    public ConsoleAppender(Handler layout) {
        this.layout = layout;
    }

    /**
     * Closes the appender: later records are dropped.
     */
    public final synchronized void activate() {
        this.closed = true;
        this.out.flush();
    }

    /**
     * Writes one record. A layout that leaves the throwable to the appender (isEnabled) gets the
     * stack trace lines printed after the message.
     */
    public final synchronized void setListener(LogRecord record) {
        if (this.closed || this.layout == null) {
            return;
        }
        this.out.print(this.layout.format(record));
        if (this.layout.isEnabled()) {
            String[] lines = record.getStackLines();
            if (lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    this.out.println(lines[i]);
                }
            }
        }
        this.out.flush();
    }

    public final String getName() {
        return this.name;
    }

    public final void attach(Handler layout) {
        this.layout = layout;
    }

    public final void setTitle(String title) {
        this.name = title;
    }

    /**
     * A console appender needs a layout.
     */
    public final boolean isVisible() {
        return true;
    }
}
