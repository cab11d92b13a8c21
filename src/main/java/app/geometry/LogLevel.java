package app.geometry;

/**
 * The named log levels. A logger writes a message when the message's level is at least the
 * logger's effective level.
 */
public final class LogLevel extends LogLevel2 {
    public static final LogLevel LEVEL_FATAL = new LogLevel(50000, "FATAL", 0);
    public static final LogLevel LEVEL_ERROR = new LogLevel(40000, "ERROR", 3);
    public static final LogLevel LEVEL_WARN = new LogLevel(30000, "WARN", 4);
    public static final LogLevel LEVEL_INFO = new LogLevel(20000, "INFO", 6);
    public static final LogLevel LEVEL_DEBUG = new LogLevel(10000, "DEBUG", 7);
    public static final LogLevel LEVEL_ALL = new LogLevel(Integer.MIN_VALUE, "ALL", 7);

    /**
     * The third number is the syslog equivalent of the level; LogLevel2 does not keep it.
     */
    public LogLevel(int value, String label, int syslogValue) {
        super(value, label, syslogValue);
    }

    /**
     * True when a message of this level passes the given effective level. A null effective level
     * (no logger in the chain has one) lets every message pass.
     */
    public final boolean includes(LogLevel2 effective) {
        return effective == null || isAtLeast(effective);
    }
}
