/*
 * Tests three points for collinearity: true when their normalized determinant is approximately
 * real and approximately zero.
 */
package de.telnetec.algorithms;

public class LogicCollinear extends LogicOrientationPPP {

    public final void reset() {
        vecA.assign(pointA).normalize();
        vecB.assign(pointB).normalize();
        vecC.assign(pointC).normalize();
        determinant.setFromVecTriple(vecA, vecB, vecC);
        resultOutput.setValue(determinant.isApproxReal() && determinant.isApproxZero());
    }
}
