/*
 * Logger named "root" whose setLevel refuses a null level. It reports the attempt through
 * InternalLog.error with a fresh Throwable carrying the call stack and keeps the current level.
 * The constructor goes through the same check.
 */
package app.geometry;

public final class RootLogger extends ClassHandle
{
    public RootLogger(final LogLevel level) {
        super("root");
        this.setLevel(level);
    }
    
    public final void setLevel(final LogLevel logLevel) {
        if (logLevel == null) {
            InternalLog.error("You have tried to set a null level to root.", new Throwable());
            return;
        }
        super.level = logLevel;
    }
}
