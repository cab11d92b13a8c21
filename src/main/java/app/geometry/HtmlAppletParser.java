/*
 * Splits an HTML character stream into a Vector of plain-text Strings and one AppletContainer per
 * applet element, in document order. parse runs a five-state machine with one character of
 * lookahead in current. Every helper expects current to hold the next unread character and leaves
 * it on the first character it did not consume. Applet attributes go to setAttribute, param
 * name/value pairs to setParam, and other markup inside the applet to appendHtml. parse consumes
 * the reader to its end.
 */
package app.geometry;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

public final class HtmlAppletParser {
    private static final int OUTSIDE = 0;
    private static final int
        APPLET_TAG = 1,
        INSIDE_APPLET = 2;
    private static final int
        PARAM = 3,
        INSIDE_PARAM = 4;
    private static final ClassHandle log = ClassHandle.fromName(
                                          "de.telnetec.parser.SimpleHTMLParser");
    private AppletContainer applet;
    private int current;

    //parameter states
    private String value;
    /**
     * paramName and value are cleared only after setParam, so a param tag supplying just one of
     * them leaves it set for the next tag.
     */
    private String paramName;

    private Reader reader;
    private URL documentBase;

    public HtmlAppletParser(Reader f, URL docBase) {
        reader = f;
        documentBase = docBase;
    }

    public final void parse(Vector htmlAppletVector) throws IOException {
        int state = 0;
        StringBuffer textbuff = new StringBuffer();
        StringBuffer tagbuff = new StringBuffer();
        boolean comment = false;
        boolean first = false;
        current = reader.read();

        log.debug("Reading file");

        while (current != -1) {
            switch (state) {
            case OUTSIDE:
                if (current == '<') {
                    tagbuff = new StringBuffer();
                    tagbuff.append((char) current);
                    current = reader.read();
                    // The tag's raw text, leading whitespace included, collects in tagbuff so that
                    // non-applet tags are copied back verbatim; the character that ended the token
                    // is handled on the next pass.
                    String tag = readToken(tagbuff);

                    // The text before an applet becomes its own entry, even when empty, and the
                    // applet tag text itself is not kept.
                    if (tag.equalsIgnoreCase("applet")) {
                        state = APPLET_TAG;
                        //Append the previous HTML text to the result
                        applet = new AppletContainer(documentBase);
                        htmlAppletVector.addElement(textbuff.toString());
                        textbuff = new StringBuffer();
                    } else if (tag.equals("!")) {
                        //start of a comment tag
                        textbuff.append(tagbuff.toString());
                        // Only a token of exactly "!" reaches this branch, that is "<!" followed
                        // by whitespace, '>' or '='.
                        textbuff.append("--");
                        comment = true;
                    } else {
                        textbuff.append(tagbuff.toString());
                    }
                } else {
                    // While comment is set, the next '>' gets "--" written before it. Two
                    // consecutive '-' characters clear comment instead; first marks that a '-' was
                    // seen and is cleared only in the last branch.
                    if (comment && current == '>') {
                        textbuff.append("--");
                        comment = false;
                    } else if (current == '-' && !first) {
                        first = true;
                    } else if (current == '-') {
                        comment = false;
                    } else {
                        first = false;
                    }
                    textbuff.append((char) current);
                    current = reader.read();
                }
                break;
            case APPLET_TAG:
                if (current == '>') {
                    state = INSIDE_APPLET;
                    current = reader.read();
                } else {
                    // An attribute without '=' is stored with the value "invalid".
                    String s = readToken(tagbuff);
                    log.debug("inside parameter " + s);
                    applet.setAttribute(s, readValue());
                }
                break;
            case INSIDE_APPLET:
                if (current == '<') {
                    tagbuff = new StringBuffer();
                    tagbuff.append((char) current);
                    current = reader.read();
                    String tag = readToken(tagbuff);

                    if (tag.equalsIgnoreCase("param")) {
                        state = PARAM;
                    } else if (tag.equalsIgnoreCase("/applet")) {

                        //add the applet before we come out!
                        state = INSIDE_PARAM;
                    } else {
                        //potentially includes subapplets, spacing &
                        // comments!!!!
                        applet.appendHtml(tagbuff.toString());
                    }
                } else {
                    applet.appendHtml(String.valueOf((char) current));
                    current = reader.read();
                }
                break;
            case PARAM:
                if (current == '>') {
                    // param tag-end
                    System.out.println("paramName = " + paramName);
                    System.out.println("paramValue = " + value);

                    if (paramName != null && value != null)
                    {
                        applet.setParam(paramName, value);
                        paramName = null;
                        value = null;
                    }
                    state = INSIDE_APPLET;
                    advance();
                } else {
                    // For attributes other than name and value, any '=' is consumed below and the
                    // value is read as the next token and dropped.
                    String s = readToken(tagbuff);
                    log.debug("read s = " + s);
                    if (s.equalsIgnoreCase("name")) {
                        paramName = readValue();
                    } else if (s.equalsIgnoreCase("value")) {
                        value = readValue();
                    }
                    if (current == '=') {
                        current = reader.read();
                    }
                }
                break;
            case INSIDE_PARAM:
                // Waits for the '>' that ends the closing applet tag, then emits the container;
                // advance skips the whitespace after it, so that whitespace does not open the next
                // text entry.
                if (current == '>') {
                    state = OUTSIDE;
                    htmlAppletVector.addElement(applet);
                    advance();
                } else {
                    current = reader.read();
                }
                break;
            }
        }

        //cleanup!
        log.debug("Cleaning up");
        log.debug("state = " + state);
        // Only leftover text is emitted at end of input; in any other state the unfinished
        // AppletContainer is never added.
        switch (state) {
        case OUTSIDE:
            log.debug("adding buffer = " + textbuff);
            htmlAppletVector.addElement(textbuff.toString());
            break;
        }

    }

    /**
     * Returns "invalid" if the next non-space character is not '=', leaving it in current.
     * Otherwise it reads until unquoted whitespace, '>' or end of input; a '"' right after a
     * backslash does not toggle quoting, and backslashes are kept, so "say \"hi\"" (with its outer
     * quotes) yields say \"hi\".
     */
    private String readValue() throws IOException {
        skipWhitespace();
        if (current != '=') {
            return "invalid";
        }
        advance();
        StringBuffer b;
        b = new StringBuffer();
        boolean quoted = false;
        boolean escaped = false;
        while (
            current != -1 &&
            (quoted ||
             ( ! Character.isWhitespace( ( char ) current )
               && current != '>' ) ) ) {
            if (current == '"' && !escaped) {
                quoted = !quoted;
            }
            escaped = (current == '\\');
            b.append((char) current);
            current = reader.read();
        }
        return unquote(b.toString());
    }

    /**
     * Leading and trailing quotes are stripped independently, so "abc becomes abc.
     */
    private String unquote(String s) {
        if (s.startsWith("\""))
            s = s.substring(1);
        if (s.endsWith("\"")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private void advance() throws IOException {
        current = reader.read();
        skipWhitespace();
    }

    /**
     * At end of input current is -1, which casts to U+FFFF, which is not whitespace, so the loop
     * stops.
     */
    private void skipWhitespace() throws IOException {
        while ( Character.isWhitespace( ( char ) current ) )
            current = reader.read();
    }

    /**
     * Leading whitespace goes to tagbuff only, token characters to both buffers. The token ends at
     * end of input, '>', '=' or whitespace, which stays in current, so the result is empty when
     * that character comes first.
     */
    private String readToken(StringBuffer tagbuff) throws IOException {
        StringBuffer res = new StringBuffer(10);

        while (current != -1 && current != '>' &&
                current != '=' &&
                Character.isWhitespace( ( char ) current ) ) {
            tagbuff.append( ( char ) current );
            current = reader.read();
        }

        while (current != -1 && current != '>' &&
                current != '=' &&
                !Character.isWhitespace( ( char ) current ) ) {
            tagbuff.append( ( char ) current );
            res.append( ( char ) current );
            current = reader.read();
        }
        return res.toString();
    }

}
