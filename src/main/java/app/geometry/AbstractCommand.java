/*
 * Declares a timed job that callers can check with canExecute and then run with execute.
 */
package app.geometry;

public abstract class AbstractCommand extends TimedJob {

    public abstract void execute();

    public abstract boolean canExecute();
}
