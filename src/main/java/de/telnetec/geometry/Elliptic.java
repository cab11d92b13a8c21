/*
 * Sets the inherited projection, matrix, phase and offset for this geometry and folds segment
 * values that exceed pi/2.
 */
package de.telnetec.geometry;

import app.geometry.BiQuaternion;
import app.geometry.GeometryBase;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class Elliptic extends GeometryBase {

    public Elliptic() {
        projection = new BiQuaternion(1., 1., 1., 0., 0., 0.);
        matrix = new BiQuaternion(1., 1., 1., 0., 0., 0.);
        phase = new Complex(0, -0.5);
        offset = new Complex(0, -0.5);
    }
    
    public final boolean evaluateSegment(Vec v1, Vec v2, Complex c) {
        super.evaluateSegment(v1, v2, c);
        // Folds the inherited value so it never exceeds pi/2; for example 2.0 becomes pi - 2.0,
        // about 1.14.
        if (c.re > Math.PI / 2) {
            c.re = Math.PI - c.re;
        }
        return true;
    }

    public final String toString() {
        return "elliptic";
    }
}
