/*
 * PrintWriter that discards output to a NullSink and instead records each print, println or write
 * call of the overridden forms as one entry. getLines returns the recorded entries in call order
 * as a new array.
 */
package app.geometry;

import java.io.PrintWriter;
import java.util.Vector;

public final class LogWriter extends PrintWriter {

    public LogWriter() {
        super(new NullSink());
        this.lines = new Vector();
    }

    /**
     * The array is filled from the vector at call time; later writes do not change an array
     * already returned.
     */
    public final String[] getLines() {
        int sz = this.lines.size();
        String[] ret = new String[sz];
        for (int i = 0; i < sz; i++) {
            ret[i] = (String) this.lines.elementAt(i);
        }
        return ret;
    }

    public final void println(String s) {
        // No line separator is added, and print stores the same way, so print("a") then print("b")
        // gives two entries, "a" and "b", not "ab".
        this.lines.addElement(s);
    }

    public final void println(char[] cs) {
        this.lines.addElement(new String(cs));
    }

    public final void println(Object obj) {
        // Calls toString on the argument, so a null object throws NullPointerException here.
        this.lines.addElement(obj.toString());
    }

    public final void print(String s) {
        this.lines.addElement(s);
    }

    public final void print(char[] cs) {
        this.lines.addElement(new String(cs));
    }

    public final void print(Object obj) {
        this.lines.addElement(obj.toString());
    }

    public final void write(String s) {
        this.lines.addElement(s);
    }

    public final void write(String s, int o, int l) {
        // Keeps the l characters starting at offset o, e.g. write("hello", 1, 3) records "ell".
        this.lines.addElement(s.substring(o, o + l));
    }

    public final void write(char[] cs, int o, int l) {
        this.lines.addElement(new String(cs, o, l));
    }

    public final void write(char[] cs) {
        this.lines.addElement(new String(cs));
    }

    private Vector lines;
}
