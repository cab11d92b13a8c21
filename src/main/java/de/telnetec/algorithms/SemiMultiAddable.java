package de.telnetec.algorithms;

/**
 * An algorithm that SemiMultiAdd builds from one picked input while the pointer gives the rest.
 * Once the first input is chosen, the mode continues with the algorithm class that associate
 * returns.
 */
public interface SemiMultiAddable extends Definable {
    /**
     * The algorithm class the mode goes on with.
     */
    public Class associate();
}
