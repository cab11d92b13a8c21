package app.geometry;

/**
 * Thrown when a value cannot be converted to the type an attribute needs (see ValueConverter).
 */
public class ParseFailure extends Exception {
    public ParseFailure(String message) {
        super(message);
    }
}
