/*
 * Base for token-stream parsers. Subclasses supply the lookahead (peek, peekToken) and recover,
 * and match and resync build on them. The ElementReference in state holds the node label used in
 * errors and the error-handler target.
 */
package app.geometry;

// Base of the token-stream parsers: lookahead, token matching and error recovery.
public abstract class ExpressionParser { 

  public ElementReference state;
  public String[] tokenNames;
  { new ParserSupport(); state = new ElementReference(); }

  public abstract Token peekToken(int n) throws FormulaException;

  public abstract int peek(int n) throws FormulaException;

  public abstract void recover() throws FormulaException;

  /**
   * On a mismatch the exception gets the token names, the offending token, the expected type and
   * the current node label. Otherwise recover is called once.
   */
  public final void match(int type) throws MismatchException, FormulaException {
    if (peek(1) != type)
      throw new MismatchException(tokenNames, peekToken(1), type, false,
          currentNode());
    recover();
  }

  // token type 1 ends the input
  public final void resync(LongBitSet markerSet) throws FormulaException {
    while (peek(1) != 1 && !markerSet.get(peek(1)))
      recover();
  }

  public final String currentNode() {
    return state.label;
  }

  public final void reportError(ScriptParseException e) {
    System.err.println(e); 
  }

  public final void setErrorHandler(TokenLookahead L) {
    state.target = L;
  }
}
