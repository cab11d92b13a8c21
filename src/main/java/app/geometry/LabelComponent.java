package app.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public final class LabelComponent extends Component implements ElementFacade {
    public Dimension size = new Dimension();
    public Point offset = new Point();
    public boolean bold = false;
    public String text;

    public LabelComponent(String text) {
        setText(text);
    }

    public final void setText(String text) {
        this.text = text;
        setChanged();
    }
    private boolean backgroundSet;

    private void setChanged() {
        if (this.text == null) {
            return;
        }

        FontMetrics metrics = !this.bold ? FontCache.inspectorMetrics : FontCache.inspectorBoldMetrics;
        this.size.width = metrics.stringWidth(this.text) + 4;
        this.size.height = metrics.getMaxAscent() + metrics.getMaxDescent() + 4;
        this.offset.x = '\u0002';
        this.offset.y = metrics.getMaxAscent() + 2;
        this.invalidate();
        Container parent;
        if ((parent = this.getParent()) != null) {
            parent.validate();
        }
    }

    public final Dimension getPreferredSize() {
        return this.size;
    }

    public final void setBackground(Color color) {
        this.backgroundSet = true;
        super.setBackground(color);
    }

    public final void paint(Graphics graphics) {
        if (this.backgroundSet) {
            Dimension currentSize = this.getSize();
            graphics.setColor(this.getBackground());
            graphics.fillRect(0, 0, currentSize.width, currentSize.height);
        }

        graphics.setColor(this.getForeground());
        graphics.setFont(!this.bold ? FontCache.inspectorFont : FontCache.inspectorBoldFont);
        graphics.drawString(this.text, this.offset.x, this.offset.y);
    }

    public final void receive(SliderListener listener) {
    }

    public final void receiveValue(Object content) {
        if (content == null) {
            this.setText("");
        } else {
            this.setText(content.toString());
        }

    }
}
