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
    void drawLabel(Vec pos, String text, int mode, int dx, int dy, Graphics g);

    void drawPoint(Vec pos, Graphics g);

    void drawPointOutline(Vec pos, Graphics g);

    void drawRect(Vec pos, int x, int y, int width, int height, Graphics g);

    void drawRectOutline(Vec pos, int x, int y, int width, int height, Graphics g);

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

    void drawTriangle(Vec a, Vec b, Vec c, Graphics g);

    void drawImage(BufferedImage image, double x, double y, double width, double height, Graphics g);

    void drawImageAt(BufferedImage image, Vec pos, Graphics g);

    /**
     * Restores the default drawing state; called before a recorded scene is replayed.
     */
    void resetState();

    void setLineWidth(double width);

    void setDashLength(double length);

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

    void beginPath();

    void moveTo(Vec pos);

    void lineTo(Vec pos);

    void curveTo(Vec pos);

    void quadTo(Vec pos);

    void closePath();

    void fill();

    void stroke();

    /**
     * Shifts everything drawn next by the given world point.
     */
    void setOrigin(Vec origin);

    void drawColorPlot(Vec corner1, Vec corner2, ColorFunction plot, Graphics g);
}
