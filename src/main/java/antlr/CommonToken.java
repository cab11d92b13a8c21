package antlr;

import app.geometry.Token;

/**
 * Token that stores its text and the line it was read from.
 */
public class CommonToken extends Token {
    public String text=null;
    public int line=0;
    public CommonToken() {
        super();
    }
    public final int getLine() { return line; }
    public final String getText()  { return text; }
    public final void setLine(int l){
        line=l; 
    }
    public final void setText(String t) { text = t; }
    public final String toString() {
        // The format is ["text",<type>,line=n]. The line stays 0 until setLine is called, and a
        // null text prints as null.
        return "[\""+text+"\",<"+type+">,line="+line+"]";
    }
}
