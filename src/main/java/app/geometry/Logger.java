/*
 * Dispatches log records through a tree of named loggers. Each level method first asks the
 * repository's isEnabledFor with a numeric threshold and returns at once when it answers true. It
 * then checks its level against the effective level, which it finds by walking parent links to the
 * first logger that has a level set. forcedLog wraps the message in a LogRecord, and callAppenders
 * hands it to this logger's appenders and each ancestor's until a non-additive logger is reached.
 * The hierarchy field must be set before any logging or addAppender call, since both use it
 * without a null check.
 */
package app.geometry;

import java.util.Enumeration;

public class Logger implements ViewMarker {
    // fully qualified name of this class, resolved by reflection
    private static final String fqcn = (Logger.selfClass == null ? (Logger.selfClass = loadClass("app.geometry.Logger")) : Logger.selfClass).getName();
    public LoggerRepository hierarchy;
    public String name;
    /**
     * Volatile so that getEffectiveLevel, which reads it without taking a lock, sees the latest
     * value; null means the level is inherited from the parent.
     */
    public volatile LogLevel level;
    /**
     * Read outside any lock when callAppenders and getEffectiveLevel step upward; null ends both
     * walks.
     */
    public volatile Logger parent;
    public ListenerList appenders;
    /**
     * When true, records also reach the parent's appenders; false stops callAppenders right after
     * this logger's own appenders have run.
     */
    public boolean additive = true;
    /**
     * Declared without an initializer, so the class that fqcn's earlier initializer stores here is
     * not reset when static initialization reaches this field.
     */
    public static Class selfClass;

    public Logger(String string) {
        this.name = string;
    }

    public final synchronized void addAppender(Tool tool) {
        // The list is created on first use, so a logger without appenders keeps null, which
        // getAllAppenders and callAppenders treat as empty.
        if (this.appenders == null) {
            this.appenders = new ListenerList();
        }
        this.appenders.add(tool);
        Logger logger = this;
        logger.hierarchy.callAppenders(logger, tool);
    }

    /**
     * Adds up fire's result over every logger it visits, locking each logger only while its own
     * list is read and releasing the lock before moving to the parent. Example: if the child's
     * fire gives 1 and a non-additive parent's gives 2, count is 3 and the walk ends at the
     * parent.
     */
    public final void callAppenders(LogRecord record) {
        int count = 0;
        Logger logger = this;
        while (logger != null) {
            synchronized (logger) {
                if (logger.appenders != null) {
                    count += logger.appenders.fire(record);
                }
                if (!logger.additive) {
                    break;
                }
            }
            logger = logger.parent;
        }
        // A total of zero, such as when no logger in the chain has appenders, is reported to the
        // repository rather than dropped without notice.
        if (count == 0) {
            this.hierarchy.warnNoAppenders(this);
        }
    }

    /**
     * Only appenders that also implement ViewMarker get activate called; the others are passed
     * over.
     */
    public final synchronized void closeAll() {
        Enumeration enumeration;
        if ((enumeration = this.getAllAppenders()) != null) {
            while (enumeration.hasMoreElements()) {
                Tool tool;
                if ((tool = (Tool) enumeration.nextElement()) instanceof ViewMarker) {
                    tool.activate();
                }
            }
            return;
        }
    }

    public final void debug(Object object) {
        // Every level method uses this two-step gate: an early return when isEnabledFor answers
        // true for the threshold (10000 here, 20000 info, 30000 warn, 40000 error, 50000 fatal),
        // then includes against the effective level.
        if (this.hierarchy.isEnabledFor(10000)) {
            return;
        }
        if (LogLevel.LEVEL_DEBUG.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_DEBUG, object, null);
        }
    }

    public final void debug(Object object, Throwable throwable) {
        if (this.hierarchy.isEnabledFor(10000)) {
            return;
        }
        if (LogLevel.LEVEL_DEBUG.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_DEBUG, object, throwable);
        }
    }

    public final void error(Object object) {
        if (this.hierarchy.isEnabledFor(40000)) {
            return;
        }
        if (LogLevel.LEVEL_ERROR.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_ERROR, object, null);
        }
    }

    public final void error(Object object, Throwable throwable) {
        if (this.hierarchy.isEnabledFor(40000)) {
            return;
        }
        if (LogLevel.LEVEL_ERROR.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_ERROR, object, throwable);
        }
    }

    public final void fatal(Object object) {
        if (this.hierarchy.isEnabledFor(50000)) {
            return;
        }
        if (LogLevel.LEVEL_FATAL.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_FATAL, object, null);
        }
    }

    public final void fatal(Object object, Throwable throwable) {
        if (this.hierarchy.isEnabledFor(50000)) {
            return;
        }
        if (LogLevel.LEVEL_FATAL.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_FATAL, object, throwable);
        }
    }

    /**
     * Dispatches with no level check; the level methods are the only filter. The first argument
     * goes into the record as given, and the level methods pass fqcn.
     */
    public final void forcedLog(String string, LogLevel2 priority, Object object, Throwable throwable) {
        this.callAppenders(new LogRecord(string, this, priority, object, throwable));
    }

    public final synchronized Enumeration getAllAppenders() {
        if (this.appenders == null) {
            return EmptyEnumeration.get();
        }
        return this.appenders.getElements();
    }

    // walks up the parent chain until a level is set
    public final LogLevel getEffectiveLevel() {
        Logger logger = this;
        while (logger != null) {
            if (logger.level != null) {
                return logger.level;
            }
            logger = logger.parent;
        }
        // Reached when no logger up the chain has a level; the level methods then pass null to
        // includes.
        return null;
    }

    public final void info(Object object) {
        if (this.hierarchy.isEnabledFor(20000)) {
            return;
        }
        if (LogLevel.LEVEL_INFO.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_INFO, object, null);
        }
    }

    public final void info(Object object, Throwable throwable) {
        if (this.hierarchy.isEnabledFor(20000)) {
            return;
        }
        if (LogLevel.LEVEL_INFO.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_INFO, object, throwable);
        }
    }

    /**
     * Gives the same answer that debug uses to decide whether to log.
     */
    public final boolean isDebugEnabled() {
        if (this.hierarchy.isEnabledFor(10000)) {
            return false;
        }
        return LogLevel.LEVEL_DEBUG.includes(this.getEffectiveLevel());
    }

    public final synchronized void removeAllAppenders() {
        if (this.appenders != null) {
            // Setting null after clearing returns the logger to its no-appender state, so
            // callAppenders skips it and getAllAppenders takes the empty branch.
            this.appenders.clear();
            this.appenders = null;
        }
    }

    /**
     * Not synchronized: the volatile field publishes the change. Passing null makes this logger
     * inherit from its parent again.
     */
    public void setLevel(LogLevel priority) {
        this.level = priority;
    }

    public final void warn(Object object) {
        if (this.hierarchy.isEnabledFor(30000)) {
            return;
        }
        if (LogLevel.LEVEL_WARN.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_WARN, object, null);
        }
    }

    public final void warn(Object object, Throwable throwable) {
        if (this.hierarchy.isEnabledFor(30000)) {
            return;
        }
        if (LogLevel.LEVEL_WARN.includes(this.getEffectiveLevel())) {
            this.forcedLog(fqcn, LogLevel.LEVEL_WARN, object, throwable);
        }
    }

    /**
     * The logger of the given name from the program's one repository.
     */
    public static ClassHandle fromName(String name) {
        return ClassRegistry.lookup(name);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the method can be
     * called from the static fqcn initializer, which may not throw checked exceptions.
     */
    public static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
