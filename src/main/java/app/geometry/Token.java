package app.geometry;

/**
 * A token of a script: its type is one of the numbers the parser's token names are indexed by
 * (1 ends the input). This base keeps no text or line; CommonToken does.
 */
public class Token {
    public int type = 0;

    public Token() {
    }

    public String getText() {
        return "<no text>";
    }

    public int getLine() {
        return 0;
    }
}
