/*
 * A ScriptException subtype whose two constructors pass straight to the superclass.
 */
package app.geometry;

public class FormulaException extends ScriptException {
    public FormulaException()
    {
        super();
    }

    public FormulaException(String problem)
    {
        super(problem);
    }
}
