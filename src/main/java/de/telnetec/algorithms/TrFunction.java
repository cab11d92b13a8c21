/*
 * Defines a construction step that takes no inputs and produces one DockableElement2 output. No
 * selection is needed: isDefinable is always true, getDefinitionCount is 0, and fromDefinition
 * passes an empty array. reset and the drag callbacks do nothing, and isTemporary reports true.
 */
package de.telnetec.algorithms;

import app.geometry.ElementContainer;
import app.geometry.AlgorithmBase;
import app.geometry.Construction;
import app.geometry.DragTarget;
import app.geometry.ElementStore;
import app.geometry.FontCache;
import app.geometry.DockableElement2;
import app.geometry.PreviewPainter;
import app.geometry.ValueNode;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrFunction extends AlgorithmBase implements Definable, PreviewPainter,
        DragTarget {

    public ValueNode value;

    public final void reset() {
    }

    public final void setConfig(Construction construction) {
        // Registers this step with the given construction through addStep.
        construction.addStep(this);
    }

    public final void setElements(PGElement el[]) {
        inputs = (PGElement[]) el.clone();
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[1];
        outputs[0] = new DockableElement2();
        // The output points back to this step as its construction.
        outputs[0].construction = this;

        return outputs;
    }

    public final void fromDefinition(ElementStore selection) {
        PGElement[] elements = new PGElement[0];
        setElements(elements);
    }

    public final boolean isDefinable(ElementStore selection) {
        return true;
    }

    public final int getDefinitionCount(ElementStore selection) {
        return 0;
    }

    public final boolean isTemporary() {
        return true;
    }

    public String label;

    public final void paint(Graphics g, int x, int y, ViewPort vp) {
        g.setColor(vp.style.withAlpha(0.8));
        Font ft = g.getFont();
        g.setFont(FontCache.tiny2Font);
        // The caption is drawn 4 px right of and 15 px below the icon corner, then the caller's
        // font is put back.
        g.drawString("Funkt", x + 4, y + 15);
        g.setFont(ft);
    }

    public final boolean accepts(ElementContainer s) {
        // Any container is refused as a drop target.
        return false;
    }

    public final void moveTo(PGElement e, Vec n) {}

    public final void beginDrag() {}

    public final void endDrag() {}

    public final void refresh2() {}

    public final void scale(Complex f) {}

}
