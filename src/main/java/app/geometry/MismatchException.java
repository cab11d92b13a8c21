/*
 * Builds a readable message for a parse error where the token found was not the one expected. The
 * constructor stores the fields that getMessage reads, and tokenName turns the expected type into
 * a name.
 */
package app.geometry;

/**
 * The parser expected one token type (or, with matchNot, anything but it) and found another.
 */
public class MismatchException extends ScriptParseException {
    public String[] tokenNames;
    public Token token;
    public int expecting;
    public boolean matchNot;

    public MismatchException(String[] tokenNames, Token token, int expecting, boolean matchNot,
                             String fileName) {
        super("Mismatched Token");
        this.tokenNames = tokenNames;
        this.token = token;
        this.expecting = expecting;
        this.matchNot = matchNot;
        // The token must not be null, because its line becomes the error offset.
        offset = token.getLine();
        source = fileName;
    }

    public String getMessage() {
        // A token of type 1 is reported as end of file instead of quoted text.
        String found = token.type == 1 ? "end of file" : "'" + token.getText() + "'";
        return (matchNot ? "expecting anything but " : "expecting ") + tokenName(expecting)
            + ", found " + found;
    }

    private String tokenName(int type) {
        if (tokenNames != null && type >= 0 && type < tokenNames.length) {
            return tokenNames[type];
        }
        // A null name table or an out-of-range type gives the number in angle brackets, e.g. "<7>"
        // for type 7.
        return "<" + type + ">";
    }
}
