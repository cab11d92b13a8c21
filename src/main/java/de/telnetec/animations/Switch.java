/*
 * Holds a target free point, a factor of 0.1 by default and a buffer Vector; onStop empties the
 * buffer, and writeTo saves target and factor as a behavior block calling setParams.
 */
package de.telnetec.animations;

import app.geometry.FreePointElement;
import app.geometry.Element;
import app.geometry.SaveContext;

import java.io.PrintWriter;
import java.util.Vector;

public class Switch extends Element {

    public FreePointElement target;

    public double factor=0.1;

    public Vector buffer;

    public Switch() {
        new Vector();
        buffer = new Vector();
    }

    public final void onStop() {
        buffer.removeAllElements();
    }

    public final void writeTo(final PrintWriter out, final SaveContext ctx) {
        out.println("behavior {Switch();");
        out.println("          setParams("+target+","+factor+");");
        writeLevels(out, this, ctx);
        out.println("         }");
    }
}
