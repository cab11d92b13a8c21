package app.geometry;

/**
 * Base of the errors raised while reading or running a script (FormulaException,
 * ScriptParseException, TextError).
 */
public class ScriptException extends Exception {
    public ScriptException() {
        super();
    }

    public ScriptException(String message) {
        super(message);
    }
}
