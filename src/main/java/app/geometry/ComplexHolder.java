/*
 * Contract for objects that store a replaceable complex value and report a label.
 */
package app.geometry;

import de.telnetec.math.Complex;

public interface ComplexHolder {
    public void setComplex(Complex complex);

    public Complex getComplex();

    public String getLabel();
}
