package app.geometry;

/**
 * The version of the file format written after "//Cindy-" at the top of a saved construction.
 * Readers treat "1.0" as the old format (platform encoding); anything else is read as UTF-8.
 */
public final class Version {
    public static final String version = "2.0";
}
