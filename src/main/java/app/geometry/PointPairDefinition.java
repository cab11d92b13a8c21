/*
 * Definition object that takes exactly two input elements, produces one ConditionElement output,
 * and paints a small preview with both input names and a round indicator. fromDefinition or
 * setElements store the inputs, and getOutputElements creates the output and links its state as
 * labelStyle. paint reads labelStyle, so getOutputElements must have run before it.
 * updateVisibility takes each input's showing flag, or its condition state when that input is
 * itself a ConditionElement.
 */
package app.geometry;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class PointPairDefinition extends AbstractBaseElement implements Definable, PreviewPainter {
    public BooleanValue labelStyle;
    public PGElement firstPoint;
    public PGElement secondPoint;
    public ConditionElement pointElement;
    public boolean firstVisible;
    public boolean secondVisible;

    public void reset() {
    }

    public final void updateVisibility() {
        firstVisible = ((PGElement)firstPoint).showing;
        if (firstPoint instanceof ConditionElement) {
            firstVisible = ((ConditionElement)firstPoint).state.value;
        }

        secondVisible = ((PGElement)secondPoint).showing;
        if (secondPoint instanceof ConditionElement) {
            secondVisible = ((ConditionElement)secondPoint).state.value;
        }

    }

    public final void setElements(PGElement[] elements) {
        // The inputs are held as a cloned array; with fewer than two elements the index access
        // throws, the exception is printed, and the point fields keep whatever was assigned before
        // the failure.
        this.inputs = (PGElement[])elements.clone();

        try {
            this.firstPoint = this.inputs[0];
            this.secondPoint = this.inputs[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final PGElement[] getOutputElements() {
        // Each call makes a new output and rebinds pointElement and labelStyle to it.
        this.outputs = new PGElement[]{new ConditionElement()};
        this.pointElement = (ConditionElement)this.outputs[0];
        this.labelStyle = ((ConditionElement)this.outputs[0]).state;
        this.outputs[0].construction = this;
        return this.outputs;
    }

    public final void fromDefinition(ElementStore construction) {
        this.setElements(construction.toArray());
    }

    /**
     * Accepts a construction only when it holds exactly two elements, matching the two inputs
     * setElements reads.
     */
    public final boolean isDefinable(ElementStore construction) {
        return construction.size() == 2;
    }

    public final int getDefinitionCount(ElementStore construction) {
        return 0;
    }

    private void drawLabel(int x, int y, PGElement element, ViewPort view, Graphics graphics) {
        Font font = graphics.getFont();
        graphics.setFont(FontCache.tinyFont);
        graphics.setColor(view.style.labelColor);
        graphics.drawString(element.name, x - 8, y + 14);
        graphics.setFont(font);
    }

    public void drawContent(Graphics graphics, int x, int y, ViewPort view) {
    }

    /**
     * drawContent is an empty hook here; the names land at (x + 1, y + 12) and (x + 1, y + 26),
     * and the indicator circle spans x + 41 to x + 47.
     */
    public final void paint(Graphics graphics, int x, int y, ViewPort view) {
        graphics.setColor(view.style.tint(0.8));
        graphics.getFont();
        graphics.setFont(FontCache.tiny2Font);
        this.drawContent(graphics, x, y, view);
        this.drawLabel(x + 9, y - 2, this.inputs[0], view, graphics);
        this.drawLabel(x + 9, y + 12, this.inputs[1], view, graphics);
        if (this.labelStyle.value) {
            graphics.setColor(Color.yellow);
        } else {
            graphics.setColor(view.style.shade(0.1));
        }

        graphics.fillOval(x + 41, y + 12, 6, 6);
        graphics.setColor(view.style.labelColor);
        graphics.drawOval(x + 41, y + 12, 6, 6);
    }
}
