package de.telnetec.geometry.formula;

import de.telnetec.math.Vec;

import java.awt.Color;

/**
 * Colour of each point of a colour plot (OpColorPlot): the plot asks it once per sample.
 */
public interface ColorFunction {
    Color getColor(Vec point);

    /**
     * Side in pixels of the plot's cells, as its pxlres modifier sets it; 0 or less for the default.
     */
    int resolution();
}
