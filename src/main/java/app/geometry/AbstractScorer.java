/*
 * Base for refreshable scorers that rate a LogRecord as an int and can link to a parent scorer.
 */
package app.geometry;

public abstract class AbstractScorer implements Refreshable {

    public AbstractScorer parent;

    public abstract int score(LogRecord log);
}
