/*
 * Holds a target free point and a speed of 0.5 by default; reset does nothing, and writeTo saves
 * both as a behavior block calling setParams(target, speed), with target written through its
 * string conversion.
 */
package de.telnetec.animations;

import app.geometry.FreePointElement;
import app.geometry.DoubleValue;
import app.geometry.Element;
import app.geometry.SaveContext;

import de.telnetec.math.Vec;

import java.io.PrintWriter;

public class MoveAround extends Element {

    public FreePointElement target;

    public DoubleValue speed = new DoubleValue(0.5);

    public MoveAround() {
        new Vec();
    }

    public final void reset() { }

    public final void writeTo(final PrintWriter out, final SaveContext ctx) {
        out.println("behavior {MoveAround();");
        out.println("          setParams("+target+","+speed.value+");");
        writeLevels(out, this, ctx);
        out.println("         }");
    }
}
