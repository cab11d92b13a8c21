/*
 * Algorithm-style element with one input and one output. setElements keeps a cloned input array
 * and its first element. getOutputElements creates a single ConditionElement whose state becomes
 * the widget's boolean. paint draws the first input's name and a small disk colored by that state,
 * so getOutputElements must run before paint, and setElements before updateVisibility and paint.
 */
package app.geometry;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Preview widget for a boolean switch: a label and a small indicator disk.
 */
public class ToggleWidget extends AbstractBaseElement implements Definable, PreviewPainter {
    
    public BooleanValue state;

    public PGElement element;

    public ConditionElement shape;

    public boolean visible;
    
    public void reset() {
         
    }

    public final void updateVisibility() {
        // The element's showing flag is the default, but for a ConditionElement input its state
        // value replaces it.
        visible = element.showing;
        if (element instanceof ConditionElement) {
            visible = ((ConditionElement)element).state.value;
        }
    }

    public void setElements(PGElement[] s) {
        // Cloning means that replacing entries in the caller's array later does not affect inputs.
        // An empty array makes inputs[0] throw; the exception is printed and element keeps its
        // previous value.
        inputs = (PGElement[])s.clone();
        try {
            element = inputs[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final PGElement[] getOutputElements() {
        // Each call builds a fresh array and ConditionElement and rebinds shape and state to it,
        // so earlier outputs stop driving the painted disk.
        outputs = new PGElement[1];
        outputs[0] = new ConditionElement();
        shape = (ConditionElement)outputs[0];
        state = shape.state;
        outputs[0].construction = this;
        return outputs;
    }

    /*** Definable ***/

    public void fromDefinition(ElementStore s) {
        setElements(s.toArray());
    }

    public final boolean isDefinable(ElementStore s) {
        // Exactly one element is accepted as a definition.
        if (s.size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final int getDefinitionCount(ElementStore s) {
        return 0;
    }

    private void drawLabel(int left, int top, PGElement geo, ViewPort view, Graphics offGraphics) {
        Font font = offGraphics.getFont();
        offGraphics.setFont(FontCache.labelFont);
        offGraphics.setColor(view.style.labelColor);
        // Text goes 8 pixels left of and 14 below the given position, and the caller's font is
        // restored afterwards.
        offGraphics.drawString(geo.name, left - 8, top + 14);
        offGraphics.setFont(font);
    }

    public void drawBackground(Graphics graphics, int x, int y, ViewPort view) {
        // not here
    }

    public void paint(Graphics offGraphics, int left, int top, ViewPort view) {

        offGraphics.setColor(view.style.tint(0.8));
        offGraphics.getFont();
        offGraphics.setFont(FontCache.tiny2Font);

        // The class is not final, so a subclass can override this empty hook to draw a background.
        drawBackground(offGraphics, left, top, view);

        // Because drawLabel subtracts 8 and adds 14, the name lands at (left + 1, top + 19).
        drawLabel(left + 9, top + 5, inputs[0], view, offGraphics);

        // draw a small disk on top

        if (state.value) {
            offGraphics.setColor(Color.yellow);
        } else {
            offGraphics.setColor(view.style.shade(0.1));
        }
        // The 6-pixel disk is filled yellow when the state is on and with a shaded tone when off,
        // then outlined in the label color.
        offGraphics.fillOval(left + 41, top + 12, 6, 6);
        offGraphics.setColor(view.style.labelColor);
        offGraphics.drawOval(left + 41, top + 12, 6, 6);

    }
}
