/*
 * Wraps another Painter and passes almost every drawing, path, colour and state call straight
 * through to it. The skipped-point, image and colour-plot calls are dropped and never reach the
 * target. drawLine always forwards false as its last argument. scaleByFade shrinks its factor by
 * the cube of a fade ratio built from the public fadeStart and fadeEnd fields.
 */
package app.geometry;

import de.telnetec.geometry.formula.ColorFunction;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public final class ForwardingRenderer implements Painter
{
    private Painter target;
    /**
     * fadeStart defaults to 0 and fadeEnd is set to 1 in the constructor, so until a caller
     * changes them scaleByFade forwards its factor unchanged.
     */
    public double fadeStart;
    public double fadeEnd;
    
    /**
     * target is not checked; a null target fails with NullPointerException on the first forwarded
     * call.
     */
    public ForwardingRenderer(final Painter target) {
        this.fadeEnd = 1.0;
        this.target = target;
    }
    
    public final void drawLabel(final Vec vec, final String s, final int n, final int n2, final int n3, final Graphics graphics) {
        this.target.drawLabel(vec, s, n, n2, n3, graphics);
    }
    
    public final void drawPoint(final Vec vec, final Graphics graphics) {
        this.target.drawPoint(vec, graphics);
    }
    
    public final void drawPointOutline(final Vec vec, final Graphics graphics) {
        this.target.drawPointOutline(vec, graphics);
    }
    
    /**
     * Does nothing, so skipped points never reach the target through this wrapper.
     */
    public final void drawSkipped(final Vec vec, final Graphics graphics) {
    }
    
    public final void drawSkippedOutline(final Vec vec, final Graphics graphics) {
    }
    
    public final void drawRect(final Vec vec, final int n, final int n2, final int n3, final int n4, final Graphics graphics) {
        this.target.drawRect(vec, n, n2, n3, n4, graphics);
    }
    
    public final void drawRectOutline(final Vec vec, final int n, final int n2, final int n3, final int n4, final Graphics graphics) {
        this.target.drawRectOutline(vec, n, n2, n3, n4, graphics);
    }
    
    public final void drawConnector(final BiQuaternion conic2, final BiQuaternion conic3) {
        this.target.drawConnector(conic2, conic3);
    }
    
    public final void drawConnectorOutline(final BiQuaternion conic2, final BiQuaternion conic3) {
        this.target.drawConnectorOutline(conic2, conic3);
    }
    
    public final void drawLine(final Vec vec, final Vec vec2, final Graphics graphics, final boolean b) {
        // Forwards false in place of b, so the target never sees the caller's flag.
        this.target.drawLine(vec, vec2, graphics, false);
    }
    
    public final void drawTriangle(final Vec vec, final Vec vec2, final Vec vec3, final Graphics graphics) {
        this.target.drawTriangle(vec, vec2, vec3, graphics);
    }
    
    /**
     * Image requests stop here, as does drawImageAt below.
     */
    public final void drawImage(final BufferedImage bufferedImage, final double n, final double n2, final double n3, final double n4, final Graphics graphics) {
    }
    
    public final void drawImageAt(final BufferedImage bufferedImage, final Vec vec, final Graphics graphics) {
    }
    
    public final void setLineWidth(final double lineWidth) {
        this.target.setLineWidth(lineWidth);
    }
    
    public final void setDashLength(final double dashLength) {
        this.target.setDashLength(dashLength);
    }
    
    public final void setPointSize(final double pointSize) {
        this.target.setPointSize(pointSize);
    }
    
    public final void scaleByFade(final double n) {
        // The factor is multiplied by ((fadeEnd − fadeStart) / fadeEnd)³. Example: fadeStart 0.25
        // and fadeEnd 1.0 give a ratio of 0.75 and a cube of 0.421875, so n = 2 reaches the target
        // as 0.84375. Equal start and end give 0. A start above the end makes the ratio negative,
        // so fadeStart 2 with fadeEnd 1 forwards −n. A fadeEnd of 0 makes the ratio non-finite.
        final double n2 = (this.fadeEnd - this.fadeStart) / this.fadeEnd;
        this.target.scaleByFade(n * n2 * n2 * n2);
    }
    
    public final void setAntialias(final boolean antialias) {
        this.target.setAntialias(antialias);
    }
    
    public final void beginPath() {
        this.target.beginPath();
    }
    
    public final void moveTo(final Vec vec) {
        this.target.moveTo(vec);
    }
    
    public final void lineTo(final Vec vec) {
        this.target.lineTo(vec);
    }
    
    public final void curveTo(final Vec vec) {
        this.target.curveTo(vec);
    }
    
    public final void quadTo(final Vec vec) {
        this.target.quadTo(vec);
    }
    
    public final void closePath() {
        this.target.closePath();
    }
    
    public final void fill() {
        this.target.fill();
    }
    
    public final void stroke() {
        this.target.stroke();
    }
    
    public final void setOrigin(final Vec origin) {
        this.target.setOrigin(origin);
    }
    
    /**
     * Colour-plot requests are dropped here and not forwarded.
     */
    public final void drawColorPlot(final Vec vec, final Vec vec2, final ColorFunction opColorPlot$1, final Graphics graphics) {
    }

    public final void setColor(final Vec rgb) {
        this.target.setColor(rgb);
    }

    public final void setStrokeColor(final Vec rgb) {
        this.target.setStrokeColor(rgb);
    }

    public final void setFillColor(final Vec rgb) {
        this.target.setFillColor(rgb);
    }

    public final void setTextColor(final Vec rgb) {
        this.target.setTextColor(rgb);
    }

    public final void drawEllipse(final Vec vec, final int n, final int n2, final int n3, final int n4, final Graphics graphics) {
        this.target.drawEllipse(vec, n, n2, n3, n4, graphics);
    }

    public final void resetState() {
        this.target.resetState();
    }

    public final void setBorder(final boolean on) {
        this.target.setBorder(on);
    }
}
