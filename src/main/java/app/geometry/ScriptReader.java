/*
 * Turns a Reader's characters into antlr CommonTokens, one per getFormula call, each stamped with
 * the line its first character sits on. getFormula skips blanks and comments, reads one character
 * and either returns a fixed token or hands off to readNumber, readLabel, readChar or readIdent.
 * Identifiers are checked against a keyword table built at class load from the parser's token
 * names. The read, peek and unread helpers share the PushbackReader and the line counter, and they
 * adjust the count both when a line end is consumed and when it is pushed back.
 */
package app.geometry;

import antlr.CommonToken;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Splits a construction file into the tokens CindyScriptParser reads. Token types are the indices
 * of CindyScriptParser.TOKEN_NAMES. White space and comments (// to the end of the line, and
 * /* ... *&#47;) are skipped; a number never carries a sign, so "1.0+i*-2.0" is NUMBER PLUS "i"
 * STAR MINUS NUMBER. A LABEL keeps its quotes, with escapes resolved inside. After the input
 * ends every call returns an EOF token.
 */
public final class ScriptReader implements FormulaSource {
    /**
     * Only the types this reader emits by itself are named here; keyword types come from the
     * literals table.
     */
    public static final int EOF = 1;
    public static final int IDENT = 5;
    public static final int LPAREN = 6;
    public static final int RPAREN = 7;
    public static final int LCURLY = 8;
    public static final int RCURLY = 9;
    public static final int SEMI = 13;
    public static final int DOT = 16;
    public static final int DEFINE = 22;
    public static final int COMMA = 23;
    public static final int LABEL = 24;
    public static final int PLUS = 28;
    public static final int MINUS = 29;
    public static final int NUMBER = 30;
    public static final int LBRACK = 31;
    public static final int RBRACK = 32;
    public static final int STAR = 33;
    public static final int CCHAR = 36;
    public static final int LT = 37;
    public static final int GT = 38;

    /**
     * Identifiers that are keywords of the script, mapped to their token types.
     */
    private static final Hashtable literals = new Hashtable();
    static {
        // A name stored with its quotes, such as "port" (six characters), is put in the table as
        // port, mapped to its index; the length test leaves out a bare pair of quotes.
        String[] names = CindyScriptParser.TOKEN_NAMES;
        for (int type = 0; type < names.length; type++) {
            String name = names[type];
            if (name.length() > 2 && name.charAt(0) == '"') {
                literals.put(name.substring(1, name.length() - 1), Integer.valueOf(type));
            }
        }
    }

    private PushbackReader in;
    private int line = 1;

    /**
     * The capacity of 3 covers the worst case in readNumber: the sign and the 'e' pushed back,
     * plus one character that peek pushes back when the sign is '\r'.
     */
    public ScriptReader(Reader reader) {
        in = new PushbackReader(reader, 3);
    }

    public final Token getFormula() throws FormulaException {
        try {
            skipBlanks();
            // Taken after skipBlanks so that blank lines before the token do not count toward its
            // line.
            int startLine = line;
            int c = read();
            if (c == -1) {
                return token(EOF, "<EOF>", startLine);
            }
            switch (c) {
                case '(': return token(LPAREN, "(", startLine);
                case ')': return token(RPAREN, ")", startLine);
                case '{': return token(LCURLY, "{", startLine);
                case '}': return token(RCURLY, "}", startLine);
                case ';': return token(SEMI, ";", startLine);
                case ',': return token(COMMA, ",", startLine);
                case '+': return token(PLUS, "+", startLine);
                case '-': return token(MINUS, "-", startLine);
                case '[': return token(LBRACK, "[", startLine);
                case ']': return token(RBRACK, "]", startLine);
                case '*': return token(STAR, "*", startLine);
                case '<': return token(LT, "<", startLine);
                case '>': return token(GT, ">", startLine);
                // A ':' without a following '=' falls out of the switch to the "unexpected char"
                // error.
                case ':':
                    if (peek() == '=') {
                        read();
                        return token(DEFINE, ":=", startLine);
                    }
                    break;
                case '"':
                    return token(LABEL, readLabel(), startLine);
                case '\'':
                    return token(CCHAR, readChar(), startLine);
                // A dot followed by a digit starts a number, so ".5" is one NUMBER token.
                case '.':
                    if (!isDigit(peek())) {
                        return token(DOT, ".", startLine);
                    }
                    return token(NUMBER, readNumber(c), startLine);
                default:
                    if (isDigit(c)) {
                        return token(NUMBER, readNumber(c), startLine);
                    }
                    if (Character.isJavaIdentifierStart((char) c)) {
                        String word = readIdent(c);
                        // A word that is in the literals table gets its keyword type; any other
                        // word becomes an IDENT.
                        Integer keyword = (Integer) literals.get(word);
                        return token(keyword == null ? IDENT : keyword.intValue(), word, startLine);
                    }
            }
            throw error("unexpected char: '" + (char) c + "'", startLine);
        } catch (IOException e) {
            // A read failure becomes a FormulaException at the line reached so far.
            throw error(e.toString(), line);
        }
    }

    private static Token token(int type, String text, int line) {
        CommonToken t = new CommonToken();
        t.type = type;
        t.setText(text);
        t.setLine(line);
        return t;
    }

    private static FormulaException error(String message, int line) {
        return new FormulaException(LogFormat.formatLocation(null, line) + message);
    }

    private int read() throws IOException {
        int c = in.read();
        if (c == '\n') {
            line++;
        } else if (c == '\r') {
            // "\r\n" counts as one line end
            if (peek() != '\n') line++;
        }
        return c;
    }

    private int peek() throws IOException {
        int c = in.read();
        if (c != -1) in.unread(c);
        return c;
    }

    private void unread(int c) throws IOException {
        if (c == -1) return;
        // Mirrors read, so pushing a line end back undoes exactly the increment that reading it
        // made; the '\r' test needs the parentheses Java gives && over ||.
        if (c == '\n' || c == '\r' && peek() != '\n') line--;
        in.unread(c);
    }

    private static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    // white space, "// ..." and "/* ... */"
    private void skipBlanks() throws IOException, FormulaException {
        while (true) {
            int c = read();
            if (c == ' ' || c == '\t' || c == '\f' || c == '\n' || c == '\r') continue;
            if (c == '/') {
                int d = peek();
                // The line end that stops the loop has already been counted by read.
                if (d == '/') {
                    while ((c = read()) != -1 && c != '\n' && c != '\r') ;
                    continue;
                }
                if (d == '*') {
                    int startLine = line;
                    read();
                    int prev = 0;
                    while (true) {
                        c = read();
                        if (c == -1) throw error("unterminated comment", startLine);
                        if (prev == '*' && c == '/') break;
                        prev = c;
                    }
                    continue;
                }
            }
            // Puts back the first significant character, or nothing at end of input; a '/' that
            // opens no comment also goes back, and getFormula then reports it as unexpected.
            unread(c);
            return;
        }
    }

    private String readIdent(int first) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append((char) first);
        int c;
        while ((c = peek()) != -1 && Character.isJavaIdentifierPart((char) c)) {
            sb.append((char) read());
        }
        return sb.toString();
    }

    // DIGIT+ ('.' DIGIT*)? EXPONENT? or '.' DIGIT+ EXPONENT?, EXPONENT being ('e'|'E') ('+'|'-')? DIGIT+
    private String readNumber(int first) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append((char) first);
        // Only one dot is taken, so "1.2.3" reads as "1.2" followed by the NUMBER ".3".
        boolean dot = first == '.';
        int c;
        while (true) {
            c = peek();
            if (isDigit(c)) {
                sb.append((char) read());
            } else if (c == '.' && !dot) {
                dot = true;
                sb.append((char) read());
            } else {
                break;
            }
        }
        // c is the peeked character that stopped the loop, still unread.
        if (c == 'e' || c == 'E') {
            int e = read();
            int sign = read();
            if (isDigit(sign)) {
                sb.append((char) e).append((char) sign);
            } else if ((sign == '+' || sign == '-') && isDigit(peek())) {
                sb.append((char) e).append((char) sign);
            } else {
                // not an exponent: leave both characters for the next token
                unread(sign);
                // For "3e)" the result is NUMBER "3", then the 'e' is read again as an IDENT and
                // the ')' as RPAREN.
                unread(e);
                return sb.toString();
            }
            while (isDigit(peek())) {
                sb.append((char) read());
            }
        }
        return sb.toString();
    }

    // the text between the quotes may span lines; the token keeps the quotes
    private String readLabel() throws IOException, FormulaException {
        int startLine = line;
        StringBuffer sb = new StringBuffer();
        sb.append('"');
        while (true) {
            int c = read();
            if (c == -1) throw error("unterminated string", startLine);
            if (c == '"') break;
            // After a backslash the next character is taken as an escape, so \" puts a quote
            // inside the label without ending it.
            if (c == '\\') c = readEscape(startLine);
            sb.append((char) c);
        }
        sb.append('"');
        return sb.toString();
    }

    private String readChar() throws IOException, FormulaException {
        int startLine = line;
        int c = read();
        if (c == '\\') c = readEscape(startLine);
        // Exactly one character, possibly escaped, must stand between the quotes; "'ab'" is an
        // error.
        if (c == -1 || read() != '\'') throw error("bad character literal", startLine);
        return "'" + (char) c + "'";
    }

    private int readEscape(int startLine) throws IOException, FormulaException {
        int c = read();
        switch (c) {
            case 'n': return '\n';
            case 't': return '\t';
            case 'r': return '\r';
            case 'b': return '\b';
            case 'f': return '\f';
            case -1: throw error("unterminated string", startLine);
            // Any other character stands for itself, so a doubled backslash gives one backslash
            // and \q gives q.
            default: return c;
        }
    }
}
