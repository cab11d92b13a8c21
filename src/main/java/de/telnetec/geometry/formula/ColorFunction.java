package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * Colour of each point of a colour plot (OpColorPlot): the plot asks it once per sample.
 */
public interface ColorFunction {
    Color getColor(Vec point);
}
