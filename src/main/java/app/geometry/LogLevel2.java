/*
 * Log level holding a numeric value and a display label. equals and isAtLeast compare only the
 * value, and toString yields the label.
 */
package app.geometry;

public class LogLevel2
{
    public String label;
    public int value;
    
    /**
     * The third argument is accepted but not stored.
     */
    public LogLevel2(final int value, final String s, final int n) {
        this.value = value;
        this.label = s;
    }
    
    public final boolean equals(final Object o) {
        return o instanceof LogLevel2 && this.value == ((LogLevel2)o).value;
    }
    
    /**
     * Example: a value of 40000 checked against 30000 gives true, and equal values also give true.
     */
    public final boolean isAtLeast(final LogLevel2 logLevel2) {
        return this.value >= logLevel2.value;
    }
    
    @Override
    public final String toString() {
        return this.label;
    }
    
    // the standard levels are created once when this class is loaded
    static {
        new LogLevel(50000, "FATAL", 0);
        new LogLevel(40000, "ERROR", 3);
        new LogLevel(30000, "WARN", 4);
        new LogLevel(20000, "INFO", 6);
        new LogLevel(10000, "DEBUG", 7);
    }
}
