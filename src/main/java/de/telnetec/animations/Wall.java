/*
 * Wall stores a floor line and the friction, minX and minY settings, whose defaults are 0.05, −0.5
 * and −0.01. setParams attaches the wall as the line's fallback. writeTo saves it as a block named
 * Floor whose setParams line lists the same four values.
 */
package de.telnetec.animations;

import app.geometry.Element;
import app.geometry.LineElement;
import app.geometry.SaveContext;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

public class Wall extends Element {

    private LineElement floor;

    private double      friction = 0.05;
    private double      minX     =-0.5;
    private double      minY     =-0.01;

    public Wall() {}

    /** 
	 * Sets the floor line and the three parameters of the wall and attaches the wall to the line.
	 */
    public void setParams(final PGElement f, final Complex friction, final Complex minX, final Complex minY) {
        // f must be a LineElement, and only the re part of each number is kept.
        this.floor = (LineElement) f;
        this.friction = friction.re;
        this.minX = minX.re;
        this.minY = minY.re;
        f.setFallback(this);
    }

    public final void writeTo(final PrintWriter out, final SaveContext ctx) {
        out.println("behavior {Floor();");
        out.println("          setParams("+floor+","+friction+","+minX+","+minY+");");
        writeLevels(out, this, ctx);
        out.println("         }");
    }
}
