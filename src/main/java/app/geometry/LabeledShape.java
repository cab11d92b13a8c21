package app.geometry;

/**
 * Choice attribute over the integers min..max. The choices are shown by their localized names,
 * looked up as key followed by the number (for example "forceMode0").
 */
public final class LabeledShape extends AbstractAttribute {
    public int min;
    public int max;
    public String key;

    public LabeledShape(int x, int y, int w, int ord, int min, int max, String key) {
        super(x, y, w, ord);
        this.min = min;
        this.max = max;
        this.key = key;
    }

    /**
     * The editor shows it as a choice with one localized line per value.
     */
    public final void applyTo(Visitor2 visitor) {
        String[] lines = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            lines[i - min] = I18n.getText(key + i);
        }
        visitor.visit(new TextNode(originX, originY, extent, ordinal, lines));
    }
}
