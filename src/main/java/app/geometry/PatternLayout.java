package app.geometry;

/**
 * Formats a log record after a pattern of conversion characters: %r milliseconds since start,
 * %t thread, %p level, %c logger name, %x nested context, %m message, %n line separator, %C class,
 * %M method, %F file and %L line of the caller, %% a percent sign. Other text is copied.
 */
public final class PatternLayout extends Handler {
    private String pattern;

    public PatternLayout(String pattern) {
        this.pattern = pattern;
    }

    /**
     * The pattern has no conversion for the throwable, so the appender prints it.
     */
    public final boolean isEnabled() {
        return true;
    }

    /**
     * A pattern layout has no options to activate.
     */
    public final void refresh() {
    }

    public final String format(LogRecord record) {
        StringBuffer buf = new StringBuffer();
        int n = this.pattern.length();
        for (int i = 0; i < n; i++) {
            char c = this.pattern.charAt(i);
            if (c != '%' || i + 1 >= n) {
                buf.append(c);
                continue;
            }
            char conv = this.pattern.charAt(++i);
            switch (conv) {
            case 'r':
                buf.append(record.creationTime - LogRecord.getStartTime());
                break;
            case 't':
                buf.append(record.getThreadName());
                break;
            case 'p':
                buf.append(record.owner);
                break;
            case 'c':
                buf.append(record.contextName);
                break;
            case 'x':
                String stamp = record.getStamp();
                if (stamp != null) {
                    buf.append(stamp);
                }
                break;
            case 'm':
                buf.append(record.getMessage());
                break;
            case 'n':
                buf.append(Handler.lineSeparator);
                break;
            case 'C':
                buf.append(record.getStackSnapshot().getClassName());
                break;
            case 'M':
                buf.append(record.getStackSnapshot().getMethodName());
                break;
            case 'F':
                buf.append(record.getStackSnapshot().getFileName());
                break;
            case 'L':
                buf.append(record.getStackSnapshot().getLineNumber());
                break;
            case '%':
                buf.append('%');
                break;
            default:
                buf.append('%').append(conv);
            }
        }
        return buf.toString();
    }
}
