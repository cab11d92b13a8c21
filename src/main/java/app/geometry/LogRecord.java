/*
 * Holds one logging event: its key, logger, level, message object, optional throwable and creation
 * time. The message text, thread name, stamp and stack snapshot are each worked out on first
 * request and cached. They therefore reflect the thread of that first caller, not of the logging
 * site. Key, logger, level and message object are transient, so a deserialised record keeps only
 * values computed before serialisation, such as cachedMessage.
 */
package app.geometry;

import java.io.Serializable;
import java.util.Hashtable;

public final class LogRecord implements Serializable
{
    /**
     * Captured once when the class loads; getStartTime returns the same value for every record.
     */
    private static long startTime = System.currentTimeMillis();

    public final transient String key;
    
    private transient Logger context;

    public final String contextName;

    public transient LogLevel2 owner;

    private String stamp;
    private Hashtable properties;
    private boolean threadNameResolved = true;
    private transient Object payload;
    private String cachedMessage;
    private String threadName;
    private StackTraceHolder stackTrace;
    public final long creationTime;
    private StackFrameInfo stackSnapshot;

    static
    {
        Class[] types = new Class[] { int.class };

        new Hashtable(3);
    }
    

    public LogRecord(String k, Logger c, LogLevel2 l, Object msg, Throwable t)
    {
        key = k;
        
        context = c;
        // c is dereferenced here, so a null logger throws.
        contextName = c.name;
        owner = l;
        payload = msg;

        // A stack trace holder exists only when a throwable was given; getStackLines returns null
        // otherwise.
        if (t != null)
        {
            stackTrace = new StackTraceHolder(t);
        }

        creationTime = System.currentTimeMillis();
    }

    public final StackFrameInfo getStackSnapshot()
    {
        if (stackSnapshot == null)
        {
            // The new Throwable records the stack of whichever caller reaches this first.
            stackSnapshot = new StackFrameInfo(
                new Throwable(),
                key);
        }
        
        return stackSnapshot;
    }
    
    public final LogLevel getOwner()
    {
        return (LogLevel)owner;
    }
    
    public final String getStamp()
    {
        // The flag starts true, so only the first call asks ThreadContext; later calls return the
        // stored value even if it was null.
        if (threadNameResolved)
        {
            threadNameResolved = false;
            
            stamp = ThreadContext.currentName();
        }
        
        return stamp;
    }

    public final Object getProperty(String key)
    {
        Object value;
        
        // Per-record properties take precedence over GlobalProperties; if neither has the key, the
        // result is null.
        if (properties != null &&
            (value = properties.get(key)) != null)
        {
            return value;
        }
        
        if ((value = GlobalProperties.get(key)) != null)
        {
            return value;
        }

        return null;
    }

    public final String getMessage()
    {
        // A null payload returns null on every call, and nothing is cached.
        if (cachedMessage == null &&
           payload != null)
        {
            if (payload instanceof String)
            {
                cachedMessage = (String)payload;
            }
            else if (context.hierarchy instanceof LoggerRepository)
            {
                // Non-string payloads use the repository's renderer map when the logger's
                // hierarchy is a LoggerRepository, and toString otherwise.
                cachedMessage = ((LoggerRepository)context.hierarchy).rendererMap.render(payload);
            }
            else
            {
                cachedMessage = payload.toString();
            }
        }
        
        return cachedMessage;
    }

    public static final long getStartTime()
    {
        return startTime;
    }
    
    public final String getThreadName()
    {
        if (threadName == null)
        {
            threadName = Thread.currentThread().getName();
        }
        
        return threadName;
    }

    public final String[] getStackLines()
    {
        if (stackTrace == null)
        {
            return null;
        }
        else
        {
            return stackTrace.getStackTrace();
        }
    }
}
