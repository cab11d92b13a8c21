package app.geometry;

/**
 * Parser that reads its tokens from a FormulaSource through a TokenLookahead; the lookahead
 * buffer grows as far as the grammar peeks, so k is only the depth the grammar was built for.
 */
public class ParserBase extends ExpressionParser {

    public ParserBase(FormulaSource lexer, int k) {
        setErrorHandler(new TokenLookahead(lexer));
    }

    public Token peekToken(int i) throws FormulaException {
        return state.target.getItemAt(i);
    }

    public int peek(int i) throws FormulaException {
        return state.target.getIndexValue(i);
    }

    public void recover() throws FormulaException {
        state.target.incrementPending();
    }
}
