/*
 * Only configures the inherited geometry base, with coefficients (1, 1, -1, 0, 0, 0) for
 * projection and matrix, real phase -0.5 and offset -i/2; all behavior besides toString is
 * inherited.
 */
package de.telnetec.geometry;

import app.geometry.BiQuaternion;
import app.geometry.GeometryBase;

import de.telnetec.math.Complex;

public class Hyperbolic extends GeometryBase {

    public Hyperbolic() {
        projection = new BiQuaternion(1., 1., -1., 0., 0., 0.);
        matrix = new BiQuaternion(1.0, 1.0, -1., 0., 0., 0.);
        phase = new Complex(-0.5, 0);
        offset = new Complex(0, -0.5);
    }

    public final String toString() {
        return "hyperbolic";
    }

}
