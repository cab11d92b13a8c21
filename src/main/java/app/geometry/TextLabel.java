/*
 * Screen view of a text element. It anchors at the projected position, measures the prefix string,
 * draws it and hit-tests a box beside the anchor. updateState must run before paint and isNear,
 * since it sets the cached position and width.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics;

public final class TextLabel extends DockableElement {
    private int labelX;
    private int labelY;
    private int labelWidth;




    public TextLabel(PGElement element, ViewPort construction) {
        super(element, construction);
        // The anchor is projected once here; updateState reads it back from state afterwards.
        construction.coordinates.project(((TextElement)this.element).floatPosition, state);
    }

    public final void updateState() {
        super.updateState();
        ((Evaluable2)element.construction).setOwner(view.controller);
        labelX = (int)state.x;
        labelY = (int)state.y;
        labelWidth = FontCache.textMetrics.stringWidth(((TextElement)element).prefix);
    }

    public final void paint(Graphics g) {
        TextElement element = (TextElement)this.element;
        if (visible) {
            g.setFont(FontCache.textFont);
            g.setColor(((PGElement) element).changed ? getHighlightColor() : resolveColor());
            g.drawString(((TextElement)this.element).prefix, labelX, labelY);
            // The label font is set again after drawing, so text drawn later uses it.
            g.setFont(FontCache.labelFont);
        }
    }

    public final boolean isNear(int x, int y, boolean thick) {
        // The box reaches labelWidth + 3 from the anchor on the side the width points to, and
        // spans ascent + 3 above to descent + 3 below. For example, anchor (100, 50) with width
        // 40, ascent 10 and descent 3 matches x in [100, 143) and y in (37, 56). The thick flag is
        // not read.
        if (Math.abs(x - state.x) < Math.abs(labelWidth + 3) && (x - state.x) * labelWidth >= 0.0D && y - state.y - 3.0D < (FontCache.textDescent) && state.y - y - 3.0D < (FontCache.textAscent)) {
            return true;
        }
        return false;
    }

    public final boolean hitTest(int x, int y) {
        // A label is hit only if its level is also above the view's revision.
        if (isNear(x, y, true) && element.appearance.level > ((ViewPort) view).revision) return true;
        return false;
    }

    public final int getSize() {
        return labelWidth;
    }
}
