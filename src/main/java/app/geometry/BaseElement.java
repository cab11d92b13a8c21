package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

/**
 * One row of the text port's table: a small icon in the left margin, then the element's name, the
 * algorithm that defines it and its coordinates, each in its column. Subclasses draw the icon
 * around (x, y), the middle of the margin on the row's text baseline. updateLayout computes (x, y)
 * relative to the top of the list; paint adds the port's current scroll offset (offsetX, offsetY),
 * so scrolling needs no new layout.
 */
public class BaseElement extends DrawableElement {
    /**
     * The text port this row belongs to.
     */
    public TextPort port;

    /**
     * Index of this row in the table, counted from the top.
     */
    public int row;

    /**
     * Icon anchor: the middle of the margin column and the text baseline of the row.
     */
    public int x;

    public int y;

    /**
     * Scroll offset of the port, read at each paint.
     */
    public int offsetX;

    public int offsetY;

    public BaseElement(PGElement element, ViewPort port) {
        super(element, port);
        this.port = (TextPort) port;
    }

    public void updateState() {
        visible = element.visible;
        updateLayout();
    }

    /**
     * The margin column runs from 0 to labelX, and every row is TextPort.rowHeight high.
     */
    public void updateLayout() {
        x = port.labelX / 2;
        y = row * TextPort.rowHeight + TextPort.ascent + 1;
    }

    /**
     * Draws the three text columns. Each text is clipped to its column.
     */
    public void paint(Graphics g) {
        offsetX = port.offsetX;
        offsetY = port.scrollTop;
        int baseline = y + offsetY;
        int top = baseline - TextPort.ascent - 1;
        g.setColor(element.changed ? port.style.highlightColor : port.style.labelColor);
        drawColumn(g, element.getNameOrUnderscore(), port.labelX + offsetX, port.labelWidth, top, baseline);
        String definition = "";
        if (element.construction != null) {
            definition = element.construction.getTypeName() + "(" + element.construction.getLabelFor(port.controller) + ")";
        }
        drawColumn(g, definition, port.algorithmX + offsetX, port.algorithmWidth, top, baseline);
        drawColumn(g, element.getDescriptor(port.controller), port.coordX + offsetX, port.coordWidth, top, baseline);
    }

    private void drawColumn(Graphics g, String text, int left, int width, int top, int baseline) {
        Graphics column = g.create();
        column.clipRect(left + 1, top, width - 2, TextPort.rowHeight);
        column.drawString(text, left + 5, baseline);
        column.dispose();
    }

    /**
     * A click anywhere in the row hits it.
     */
    public boolean hitTest(int px, int py) {
        int top = row * TextPort.rowHeight + port.scrollTop;
        return py >= top && py < top + TextPort.rowHeight && py > port.headerBottom && px < port.portWidth - 10;
    }

    /**
     * Colour of the element, used for the lines of the icon.
     */
    public Color getColor() {
        return resolveColor();
    }

    /**
     * Colour of an icon's outline.
     */
    public Color getBorderColor() {
        return port.style.labelColor;
    }
}
