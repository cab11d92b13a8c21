package app.geometry;

import java.util.Enumeration;

/**
 * Holds the one logger repository of the program, rooted at a DEBUG root logger, and hands out
 * its loggers by name.
 */
public final class ClassRegistry {
    private static LoggerRepository repository = new LoggerRepository(new RootLogger(LogLevel.LEVEL_DEBUG));

    /**
     * The logger of the given name; it is made on first request.
     */
    public static final ClassHandle lookup(String name) {
        return repository.getLogger(name);
    }

    public static final ClassHandle getDefault() {
        return repository.root;
    }

    /**
     * Prepares a new configuration: every logger but the root loses its own level and again
     * inherits it.
     */
    public static final void init() {
        for (Enumeration e = repository.getCurrentLoggers(); e.hasMoreElements();) {
            ((ClassHandle) e.nextElement()).setLevel((LogLevel) null);
        }
    }
}
