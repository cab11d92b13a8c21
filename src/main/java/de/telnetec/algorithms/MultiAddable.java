/*
 * Definable type that also reports a multiplicity as an int.
 */
package de.telnetec.algorithms;

public interface MultiAddable extends Definable {

    public int multiplicity();
}
