/*
 * Script exception type that only passes its message on to ScriptException.
 */
package app.geometry;

public class TextError extends ScriptException {
    public TextError(String message) {
        super(message);
    }
}
