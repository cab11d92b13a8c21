/*
 * Abstract record formatter that reports whether it is enabled. Its name and title are always
 * null, and the platform line separator is kept together with its length.
 */
package app.geometry;

public abstract class Handler implements Refreshable {

    public abstract boolean isEnabled();

    public abstract String format(LogRecord record);

    public final String getName() {
        return null;
    }

    public final String getTitle() {
        return null;
    }


    public static final String lineSeparator = System.getProperty("line.separator");
    public static final int lineSeparatorLength = lineSeparator.length();

    

    
}
