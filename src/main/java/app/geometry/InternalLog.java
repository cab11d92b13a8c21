package app.geometry;

/**
 * Messages of the logging system about itself. They go to System.err, since the logging system
 * cannot log through itself; debug messages only when the system property "log4j.debug" is set.
 */
public final class InternalLog {
    private static final String PREFIX = "log4j: ";
    private static final String WARN_PREFIX = "log4j:WARN ";
    private static final String ERROR_PREFIX = "log4j:ERROR ";
    private static boolean debugEnabled = readDebugFlag();

    private static boolean readDebugFlag() {
        try {
            return System.getProperty("log4j.debug") != null;
        } catch (SecurityException e) {
            // Applets may not read system properties.
            return false;
        }
    }

    public static final void print(String message) {
        if (debugEnabled) {
            System.out.println(PREFIX + message);
        }
    }

    public static final void warn(String message) {
        System.err.println(WARN_PREFIX + message);
    }

    public static final void error(String message) {
        System.err.println(ERROR_PREFIX + message);
    }

    public static final void error(String message, Throwable t) {
        System.err.println(ERROR_PREFIX + message);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
