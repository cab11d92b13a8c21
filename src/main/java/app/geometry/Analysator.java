package app.geometry;

import java.awt.Graphics;

/**
 * A recognizer of one kind of stroke in the scribble modes. While a stroke is drawn the
 * analysators are asked how well it fits them; the best one draws its icon and, asked to, does
 * what the stroke means.
 */
public interface Analysator {
    /** The stroke context to read; called before a stroke, and again for each new stroke. */
    void setContext(AnalyzerContext context);

    /** A hint to show for this analysator, or null. */
    String getLabel();

    /** A description to show for this analysator, or null. */
    String getTooltip();

    String getSimpleName();

    /** The results this analysator reads from the stroke; they are computed as points come. */
    AnalysisResult[] getArgTypes();

    /** Does what the stroke means. */
    void execute(ConstructionKernel kernel, ViewPort view);

    /** Draws the icon of this analysator into the given box. */
    void draw(Graphics g, int x, int y, int width, int height);

    /** How well the stroke so far fits: 0 or less for not at all, more for better. */
    int getParamCount();
}
