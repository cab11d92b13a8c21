/*
 * Supplies a parsed formula token, or throws FormulaException when it cannot.
 */
package app.geometry;

public interface FormulaSource {
    public Token getFormula() throws FormulaException;
}
