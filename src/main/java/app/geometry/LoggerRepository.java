/*
 * Keeps a registry of named loggers arranged in a dot-separated hierarchy, plus a repository-wide
 * level, renderers and a once-only warning flag. getLogger creates or returns a logger while
 * holding the table's lock; updateParents links it to its nearest existing ancestor and leaves
 * placeholder lists under ancestor names that have no logger yet. When such a name is later
 * requested, updateChildren reparents the waiting descendants. shutdown and resetConfiguration
 * walk the current loggers to close them and strip their appenders.
 */
package app.geometry;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class LoggerRepository {
    public ClassHandle root;
    public RendererMap rendererMap;

    public int threshold;

    public LogLevel level;

    private LoggerFactory defaultFactory;

    /**
     * Guards warnNoAppenders so its two warning lines are logged at most once per repository.
     */
    public boolean emittedNoAppenderWarning = false;

    /**
     * Maps InternedKey names to either a logger or an ItemVector placeholder listing descendants
     * created before that name had a logger.
     */
    public Hashtable loggers;
    private Vector listeners;

    public LoggerRepository(final ClassHandle rootLogger) {
        this.loggers = new Hashtable();
        this.listeners = new Vector(1);
        this.root = rootLogger;
        setLevel(LogLevel.LEVEL_ALL);
        this.root.hierarchy = this;
        this.rendererMap = new RendererMap();
        this.defaultFactory = new LoggerFactory();
    }

    public final void warnNoAppenders(final Logger l) {
        if (!this.emittedNoAppenderWarning) {
            InternalLog.warn(("No appenders could be found for logger ("
                    + l.name + ").").toString());
            InternalLog.warn("Please initialize the log4j system properly.");
            this.emittedNoAppenderWarning = true;
        }
    }

    public final void setLevel(final LogLevel l) {
        // A null level is ignored, leaving threshold and level unchanged.
        if (l != null) {
            this.threshold = l.value;
            this.level = l;
        }
    }

    public final void callAppenders(final Logger l, final Tool object) {
        if (this.listeners == null) return;

        final int size = this.listeners.size();

        // the listeners are only visited; nothing is appended to them
        for (int i = 0; i < size; i++) {
            this.listeners.elementAt(i);
        }
    }

    public final ClassHandle getLogger(final String name) {
        return this.getLogger(name, this.defaultFactory);
    }

    public final ClassHandle getLogger(final String name,
                                                     final LoggerFactory factory) {
        final InternedKey key = new InternedKey(name);
        Object o;

        synchronized (this.loggers) {
            // An absent name gets a fresh logger, stored before updateParents so its own key is
            // taken.
            if ((o = this.loggers.get(key)) == null) {
                final ClassHandle logger = factory.newLogger(name);
                logger.hierarchy = this;
                this.loggers.put(key, logger);
                this.updateParents(logger);
                return logger;
            } else if (o instanceof ClassHandle) return (ClassHandle) o;
            else if (o instanceof ItemVector) {
                final ClassHandle logger = factory.newLogger(name);
                logger.hierarchy = this;
                this.loggers.put(key, logger);
                this.updateChildren((ItemVector) o, logger);
                this.updateParents(logger);
                return logger;
            } else return null;
        }

    }

    public final Enumeration getCurrentLoggers() {
        final Vector v = new Vector(this.loggers.size());
        final Enumeration e = this.loggers.elements();

        while (e.hasMoreElements()) {
            Object o;
            // Only real loggers are copied and placeholders are skipped; the result is a snapshot,
            // not a live view of the table.
            if ((o = e.nextElement()) instanceof ClassHandle) v.addElement(o);
        }
        return v.elements();
    }

    public final boolean isEnabledFor(final int level) {
        // Enabled only when the given level is strictly below the threshold: with threshold 30000,
        // level 20000 is enabled and 30000 is not.
        if (this.threshold <= level) return false;
        return true;
    }

    public final void shutdown() {
        this.root.setLevel(LogLevel.LEVEL_DEBUG);
        setLevel(LogLevel.LEVEL_ALL);
        // resetConfiguration takes this same lock again, which Java monitors allow because they
        // are reentrant.
        synchronized (this.loggers) {
            resetConfiguration();
            final Enumeration currentLoggers = getCurrentLoggers();
            while (currentLoggers.hasMoreElements()) {
                final ClassHandle logger =
                        (ClassHandle) currentLoggers.nextElement();
                // Each logger loses its own level and becomes additive again.
                logger.setLevel((LogLevel) null);
                logger.additive = true;
            }
        }
        this.rendererMap.clear();
    }

    public final void addRenderer(final Class classToRender,
                                  final Stringifier renderer) {
        this.rendererMap.put(classToRender, renderer);
    }

    public final void resetConfiguration() {
        final ClassHandle root = this.root;
        // Every logger is closed before any appenders are removed.
        root.closeAll();
        synchronized (this.loggers) {
            final Enumeration currentLoggers = getCurrentLoggers();
            while (currentLoggers.hasMoreElements()) {
                final ClassHandle c =
                           (ClassHandle) currentLoggers.nextElement();
                c.closeAll();
            }
            root.removeAllAppenders();
            final Enumeration currentLoggers2 = getCurrentLoggers();
            while (currentLoggers2.hasMoreElements()) {
                final ClassHandle c =
                           (ClassHandle) currentLoggers2.nextElement();
                c.removeAllAppenders();
            }
        }
    }

    private final void updateParents(final ClassHandle cat) {
        final String name = cat.name;
        final int len = name.length();
        boolean parentFound = false;
        // Walks prefixes from longest to shortest: for a.b.c it checks a.b, then a, and stops when
        // lastIndexOf returns -1.
        int i = name.lastIndexOf('.', len - 1);
        while (i >= 0) {
            final String substr = name.substring(0, i);
            final InternedKey key = new InternedKey(substr);
            Object o;
            // A missing ancestor gets a placeholder list holding this logger, so a later getLogger
            // for that name can adopt it.
            if ((o = this.loggers.get(key)) == null) {
                final ItemVector v = new ItemVector(cat);
                this.loggers.put(key, v);
            } else if (o instanceof Logger) {
                // The nearest existing logger becomes the parent and the walk ends; placeholders
                // above it are left alone.
                parentFound = true;
                cat.parent = (Logger) o;
                break;
            } else if (o instanceof ItemVector) {
                final ItemVector v = (ItemVector) o;
                // The logger joins the existing placeholder and the walk continues upward.
                v.addElement(cat);
            } else {
                final IllegalStateException e =
                        new IllegalStateException(("unexpected object type " +
                                o.getClass() + " in ht.").toString());
                e.printStackTrace();
            }
            i = name.lastIndexOf('.', i - 1);
        }
        // With no ancestor logger, which includes a name without dots, the root becomes the
        // parent.
        if (!parentFound) cat.parent = this.root;
    }

    private final void updateChildren(final ItemVector pv,
                                      final ClassHandle logger) {
        final int last = pv.size();
        for (int i = 0; i < last; i++) {
            final ClassHandle l = (ClassHandle) pv.elementAt(i);
            // A child whose parent is this name or a deeper one keeps it: a new a.b leaves a.b.c.d
            // under a.b.c.
            if (l.parent.name.startsWith(logger.name)) continue;
            // Otherwise the new logger is spliced in, so a.b.c under a ends up under a.b; the
            // parent set here is reassigned by the updateParents call that follows in getLogger.
            logger.parent = l.parent;
            l.parent = logger;
        }
    }
}
