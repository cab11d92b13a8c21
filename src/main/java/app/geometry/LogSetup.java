package app.geometry;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Sets logger levels from properties:
 * "log4j.rootLogger=LEVEL" (or log4j.rootCategory) for the root, "log4j.logger.NAME=LEVEL"
 * (or log4j.category.NAME) for a named logger, "log4j.additivity.NAME=false" to stop a logger
 * passing records to its ancestors. A level may be followed by ", appender names", which are
 * ignored here. Unknown level names leave the level unchanged.
 */
public final class LogSetup {
    private static final String ROOT = "log4j.rootLogger";
    private static final String ROOT_CATEGORY = "log4j.rootCategory";
    private static final String LOGGER = "log4j.logger.";
    private static final String CATEGORY = "log4j.category.";
    private static final String ADDITIVITY = "log4j.additivity.";

    public static final void configure(Properties properties) {
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = properties.getProperty(key);
            if (value == null) {
                continue;
            }
            if (key.equals(ROOT) || key.equals(ROOT_CATEGORY)) {
                setLevel(ClassRegistry.getDefault(), value);
            } else if (key.startsWith(LOGGER)) {
                setLevel(ClassRegistry.lookup(key.substring(LOGGER.length())), value);
            } else if (key.startsWith(CATEGORY)) {
                setLevel(ClassRegistry.lookup(key.substring(CATEGORY.length())), value);
            } else if (key.startsWith(ADDITIVITY)) {
                ClassRegistry.lookup(key.substring(ADDITIVITY.length())).additive =
                    !value.trim().equalsIgnoreCase("false");
            }
        }
    }

    private static void setLevel(ClassHandle logger, String value) {
        StringTokenizer st = new StringTokenizer(value, ",");
        if (!st.hasMoreTokens()) {
            return;
        }
        LogLevel level = toLevel(st.nextToken().trim());
        if (level != null) {
            logger.setLevel(level);
        }
    }

    private static LogLevel toLevel(String name) {
        LogLevel[] levels = {LogLevel.LEVEL_ALL, LogLevel.LEVEL_DEBUG, LogLevel.LEVEL_INFO,
            LogLevel.LEVEL_WARN, LogLevel.LEVEL_ERROR, LogLevel.LEVEL_FATAL};
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].label.equalsIgnoreCase(name)) {
                return levels[i];
            }
        }
        return null;
    }
}
