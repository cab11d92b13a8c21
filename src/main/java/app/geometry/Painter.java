package app.geometry;

import de.telnetec.geometry.formula.ColorFunction;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Target of the recorded drawing commands of a DrawBuffer: each ChainNode replays itself as one
 * call. Positions are homogeneous world coordinates; the painter maps them to the screen. Colours
 * are passed as Vecs holding red, green and blue in 0..1: the colour of lines and curves
 * (setColor), of point interiors and filled shapes (setFillColor), of point outlines
 * (setStrokeColor) and of text (setTextColor).
 */
public interface Painter {
    /**
     * Text dx pixels right of and dy pixels below pos (y downwards, as on the screen); align 0, 1,
     * 2 puts it left-aligned, centred or right-aligned there.
     */
    void drawLabel(Vec pos, String text, int dx, int dy, int align, Graphics g);

    void drawPoint(Vec pos, Graphics g);

    void drawPointOutline(Vec pos, Graphics g);

    /**
     * A line between two points given as pixel offsets (x1, y1), (x2, y2) from pos, y downwards.
     */
    void drawRect(Vec pos, int x1, int y1, int x2, int y2, Graphics g);

    void drawRectOutline(Vec pos, int x, int y, int width, int height, Graphics g);

    /**
     * Fills a rectangle given by a pixel offset from pos (y downwards) and its size.
     */
    void drawEllipse(Vec pos, int x, int y, int width, int height, Graphics g);

    /**
     * Multiplies the current transformation by forward (inverse is its inverse).
     */
    void drawConnector(BiQuaternion forward, BiQuaternion inverse);

    /**
     * Replaces the current transformation by forward (inverse is its inverse).
     */
    void drawConnectorOutline(BiQuaternion forward, BiQuaternion inverse);

    void drawLine(Vec from, Vec to, Graphics g, boolean arrow);

    /**
     * The segment from a to b; c is half the screen vector from a to b.
     */
    void drawTriangle(Vec a, Vec b, Vec c, Graphics g);

    void drawImage(BufferedImage image, double x, double y, double width, double height, Graphics g);

    void drawImageAt(BufferedImage image, Vec pos, Graphics g);

    /**
     * Restores the default drawing state; called before a recorded scene is replayed.
     */
    void resetState();

    void setLineWidth(double width);

    /**
     * Size of the text drawn next.
     */
    void setDashLength(double size);

    void setPointSize(double size);

    /**
     * Sets the opacity (0..1) of what is drawn next.
     */
    void scaleByFade(double alpha);

    void setAntialias(boolean on);

    /**
     * Whether points get an outline in the stroke colour.
     */
    void setBorder(boolean on);

    void setColor(Vec rgb);

    void setStrokeColor(Vec rgb);

    void setFillColor(Vec rgb);

    void setTextColor(Vec rgb);

    /**
     * Opens a group of drawing commands whose style changes closePath undoes.
     */
    void beginPath();

    /**
     * Path commands: they build a path in the painter; no recorded command draws it.
     */
    void moveTo(Vec pos);

    void lineTo(Vec pos);

    void curveTo(Vec pos);

    void quadTo(Vec pos);

    /**
     * Closes the group opened by beginPath, restoring the drawing state saved there.
     */
    void closePath();

    /**
     * Saves the whole drawing state, transformation included (gsave).
     */
    void fill();

    /**
     * Restores the state saved by the last fill (grestore).
     */
    void stroke();

    /**
     * Shifts everything drawn next by the given world point.
     */
    void setOrigin(Vec origin);

    void drawColorPlot(Vec corner1, Vec corner2, ColorFunction plot, Graphics g);
}
