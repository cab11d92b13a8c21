package app.geometry;

import de.telnetec.geometry.AbstractDockablePG;

/**
 * Docked element that sits on a drawing layer of its own; its view (FixedElement) takes the layer
 * from layerIndex.
 */
public abstract class LayeredElement extends AbstractDockablePG {
    public int layerIndex;
}
