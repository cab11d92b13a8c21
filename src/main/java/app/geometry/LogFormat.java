/*
 * Formats a file name and line number into a message prefix through one shared static formatter.
 */
package app.geometry;

import java.io.InputStreamReader;

/** Formats source locations for messages.
 */
public final class LogFormat {
    public static LocationFormatter formatter;

    static {
        new LongBitSet();
        formatter = new LocationFormatter();
    }

    public LogFormat() {
        new InputStreamReader(System.in);
        new Object();
    }

    public static final String formatLocation(String file, int line) {
        return formatter.formatLocation(file, line);
    }

    private static final class LocationFormatter {
        public final String formatLocation(String file, int line) {
            if(file != null) {
                return new StringBuffer().append(file).append(":").append(line).append(": ").toString();
            } else {
                return new StringBuffer().append("line ").append(line).append(": ").toString();
            }
        }
    }
}
