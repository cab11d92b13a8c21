package app.geometry;

/**
 * Makes the loggers of a LoggerRepository.
 */
public final class LoggerFactory {
    public final ClassHandle newLogger(String name) {
        return new ClassHandle(name);
    }
}
