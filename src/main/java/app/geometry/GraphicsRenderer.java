package app.geometry;

import de.telnetec.geometry.formula.ColorFunction;
import de.telnetec.math.Vec;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Painter that draws recorded scenes into a view port with java.awt.Graphics. World points are
 * run through the current transformation and origin, then mapped to the screen by the port's
 * coordinates. The drawing state (colours, opacity, sizes, dash, antialiasing) is kept between
 * calls, as the recorded nodes set it.
 */
public class GraphicsRenderer implements Painter {

    public ViewPort port;

    /**
     * Screen position of the last mapped point.
     */
    public Point4 position = new Point4();

    /**
     * Point size, line width, opacity and the point colours; kept in step with the setters.
     */
    public PaintStyle style = new PaintStyle();

    private Color color = Color.black;

    private Color strokeColor = Color.black;

    private Color fillColor = Color.black;

    /**
     * Size of the text drawn next.
     */
    private double textSize = 20.0;

    /**
     * Drawing states saved by beginPath and fill, newest last.
     */
    private ArrayList saved = new ArrayList();

    private boolean antialias = false;

    private boolean border = true;

    private BiQuaternion transform = null;

    private double originX = 0.0, originY = 0.0;

    private GeneralPath path = null;

    private Point4[] pending = new Point4[] { new Point4(), new Point4() };

    private int pendingCount = 0;

    private boolean pendingCubic = false;

    private Vec scratch = new Vec();

    private Point4 corner = new Point4();

    public GraphicsRenderer(ViewPort port) {
	this.port = port;
	style.pointSize = 3.0;
	style.lineWidth = 1.0;
    }

    /**
     * Maps a world point to the screen, into position. Returns false when the point has no
     * screen image (at infinity, or outside the model).
     */
    protected final boolean map(Vec v) {
	scratch.set(v);
	if (transform != null) {
	    // The scripts' matrices are laid out by rows: the point is the matrix times the vector.
	    scratch.multiply(transform);
	}
	if (originX != 0.0 || originY != 0.0) {
	    scratch.re1 += originX * scratch.re3;
	    scratch.im1 += originX * scratch.im3;
	    scratch.re2 += originY * scratch.re3;
	    scratch.im2 += originY * scratch.im3;
	}
	return port.coordinates.project(scratch, position);
    }

    private static Color toColor(Vec rgb) {
	return new Color(clamp(rgb.re1), clamp(rgb.re2), clamp(rgb.re3));
    }

    private static float clamp(double d) {
	return (float) (d < 0.0 ? 0.0 : (d > 1.0 ? 1.0 : d));
    }

    /**
     * Applies colour, opacity, line width, dash and antialiasing to g.
     */
    private void apply(Graphics g, Color c, boolean useStroke) {
	g.setColor(c);
	if (g instanceof Graphics2D) {
	    Graphics2D g2 = (Graphics2D) g;
	    g2.setComposite(style.alpha >= 1.0 ? AlphaComposite.SrcOver
		    : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, clamp(style.alpha)));
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		    antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	    if (useStroke) {
		float w = (float) Math.max(style.lineWidth, 0.0);
		g2.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	    }
	}
    }

    private Composite savedComposite;

    private Stroke savedStroke;

    private Object savedHint;

    private void save(Graphics g) {
	if (g instanceof Graphics2D) {
	    Graphics2D g2 = (Graphics2D) g;
	    savedComposite = g2.getComposite();
	    savedStroke = g2.getStroke();
	    savedHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	}
    }

    /**
     * Runs after a drawing call, so the shared Graphics keeps the composite, stroke and
     * antialiasing the elements drawn next expect.
     */
    private void restore(Graphics g) {
	if (g instanceof Graphics2D) {
	    Graphics2D g2 = (Graphics2D) g;
	    g2.setComposite(savedComposite);
	    g2.setStroke(savedStroke);
	    if (savedHint != null) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedHint);
	    }
	}
    }

    /**
     * Graphics for the calls that receive none: the port's drawing buffer.
     */
    private Graphics target() {
	return port.bufferGraphics;
    }

    /**
     * The text starts dx pixels right of the point and dy pixels below it (dy is measured
     * downwards, as on the screen; the scripts pass their y offsets negated); align 0 puts it
     * right of that spot, 1 centres it and 2 ends it there. The size is
     * the text size last set (setDashLength).
     */
    public void drawLabel(Vec pos, String text, int dx, int dy, int align, Graphics g) {
	if (text == null || !map(pos)) {
	    return;
	}
	Font old = g.getFont();
	g.setFont(old.deriveFont((float) textSize));
	FontMetrics fm = g.getFontMetrics();
	int w = fm.stringWidth(text);
	int x = (int) position.x + dx;
	if (align == 1) {
	    x -= w / 2;
	} else if (align == 2) {
	    x -= w;
	}
	save(g);
	apply(g, style.textColor, false);
	g.drawString(text, x, (int) position.y + dy);
	restore(g);
	g.setFont(old);
    }

    public void drawPoint(Vec pos, Graphics g) {
	if (!map(pos)) {
	    return;
	}
	int r = (int) Math.round(style.pointSize);
	save(g);
	apply(g, fillColor, false);
	g.fillOval((int) position.x - r, (int) position.y - r, 2 * r, 2 * r);
	if (border) {
	    apply(g, strokeColor, false);
	    g.drawOval((int) position.x - r, (int) position.y - r, 2 * r, 2 * r);
	}
	restore(g);
    }

    public void drawPointOutline(Vec pos, Graphics g) {
	if (!map(pos)) {
	    return;
	}
	int r = (int) Math.round(style.pointSize);
	save(g);
	apply(g, strokeColor, false);
	g.drawOval((int) position.x - r, (int) position.y - r, 2 * r, 2 * r);
	restore(g);
    }

    /**
     * A line from (x1, y1) to (x2, y2), pixel offsets from the point with y measured downwards.
     */
    public void drawRect(Vec pos, int x1, int y1, int x2, int y2, Graphics g) {
	if (!map(pos)) {
	    return;
	}
	save(g);
	apply(g, color, true);
	g.drawLine((int) position.x + x1, (int) position.y + y1, (int) position.x + x2,
		(int) position.y + y2);
	restore(g);
    }

    public void drawRectOutline(Vec pos, int x, int y, int width, int height, Graphics g) {
	if (!map(pos)) {
	    return;
	}
	save(g);
	apply(g, color, true);
	g.drawRect((int) position.x + x, (int) position.y + y, width, height);
	restore(g);
    }

    /**
     * Fills the rectangle with corners (x, y) and (x + width, y + height), pixel offsets from the
     * point with y measured downwards, as on the screen, in the fill colour.
     */
    public void drawEllipse(Vec pos, int x, int y, int width, int height, Graphics g) {
	if (!map(pos)) {
	    return;
	}
	int xa = (int) position.x + x, xb = xa + width;
	int ya = (int) position.y + y, yb = ya + height;
	save(g);
	apply(g, fillColor, false);
	g.fillRect(Math.min(xa, xb), Math.min(ya, yb), Math.abs(width), Math.abs(height));
	restore(g);
    }

    public void drawConnector(BiQuaternion forward, BiQuaternion inverse) {
	if (transform == null) {
	    transform = new BiQuaternion(forward);
	} else {
	    // current times forward, so the transformation given last acts first on what is drawn
	    transform = new BiQuaternion(forward).multiply(transform);
	}
    }

    public void drawConnectorOutline(BiQuaternion forward, BiQuaternion inverse) {
	if (transform == null) {
	    transform = new BiQuaternion(forward);
	} else {
	    transform.assign(forward);
	}
    }

    /**
     * With arrow set, an arrow head is drawn at to.
     */
    public void drawLine(Vec from, Vec to, Graphics g, boolean arrow) {
	if (!map(from)) {
	    return;
	}
	double x1 = position.x, y1 = position.y;
	if (!map(to)) {
	    return;
	}
	double x2 = position.x, y2 = position.y;
	save(g);
	apply(g, color, true);
	if (g instanceof Graphics2D) {
	    ((Graphics2D) g).draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
	} else {
	    g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
	}
	if (arrow) {
	    double dx = x2 - x1, dy = y2 - y1;
	    double len = Math.sqrt(dx * dx + dy * dy);
	    if (len > 0.0) {
		double size = 6.0 + 2.0 * style.lineWidth;
		double ux = dx / len * size, uy = dy / len * size;
		int[] xs = { (int) x2, (int) (x2 - ux - uy / 2), (int) (x2 - ux + uy / 2) };
		int[] ys = { (int) y2, (int) (y2 - uy + ux / 2), (int) (y2 - uy - ux / 2) };
		g.fillPolygon(xs, ys, 3);
	    }
	}
	restore(g);
    }

    /**
     * The segment from a to b; c, half the screen vector from a to b, gives its direction.
     */
    public void drawTriangle(Vec a, Vec b, Vec c, Graphics g) {
	if (!map(a)) {
	    return;
	}
	int x1 = (int) position.x, y1 = (int) position.y;
	if (!map(b)) {
	    return;
	}
	save(g);
	apply(g, color, true);
	g.drawLine(x1, y1, (int) position.x, (int) position.y);
	restore(g);
    }

    /**
     * (x, y) is a world corner; width and height are world lengths (height negative downwards).
     */
    public void drawImage(BufferedImage image, double x, double y, double width, double height, Graphics g) {
	if (image == null) {
	    return;
	}
	scratch.setValues(x, y, 1.0);
	if (!map(scratch)) {
	    return;
	}
	corner.set(position);
	scratch.setValues(x + width, y + height, 1.0);
	if (!map(scratch)) {
	    return;
	}
	int x1 = (int) Math.min(corner.x, position.x), y1 = (int) Math.min(corner.y, position.y);
	int w = (int) Math.abs(position.x - corner.x), h = (int) Math.abs(position.y - corner.y);
	save(g);
	apply(g, color, false);
	g.drawImage(image, x1, y1, w, h, null);
	restore(g);
    }

    /**
     * Draws the image unscaled with its top left corner at pos, the box a docked graphic's view
     * (RectangleShape) takes for it.
     */
    public void drawImageAt(BufferedImage image, Vec pos, Graphics g) {
	if (image == null || !map(pos)) {
	    return;
	}
	save(g);
	apply(g, color, false);
	g.drawImage(image, (int) position.x, (int) position.y, null);
	restore(g);
    }

    /**
     * Back to the defaults before a recorded scene is replayed: black, opaque, thin, solid,
     * aliased, untransformed, no open path.
     */
    public void resetState() {
	style.pointSize = 3.0;
	style.lineWidth = 1.0;
	style.alpha = 1.0;
	style.foregroundColor = Color.black;
	style.textColor = Color.black;
	color = strokeColor = fillColor = Color.black;
	textSize = 20.0;
	saved.clear();
	antialias = false;
	border = true;
	transform = null;
	originX = originY = 0.0;
	path = null;
	pendingCount = 0;
    }

    public void setLineWidth(double width) {
	style.lineWidth = width;
    }

    /**
     * Sets the size of the text drawn next.
     */
    public void setDashLength(double size) {
	textSize = size;
    }

    public void setPointSize(double size) {
	style.pointSize = size;
    }

    public void scaleByFade(double alpha) {
	style.alpha = alpha;
    }

    public void setAntialias(boolean on) {
	antialias = on;
    }

    public void setBorder(boolean on) {
	border = on;
    }

    public void setColor(Vec rgb) {
	color = toColor(rgb);
	style.foregroundColor = color;
    }

    public void setStrokeColor(Vec rgb) {
	strokeColor = toColor(rgb);
    }

    public void setFillColor(Vec rgb) {
	fillColor = toColor(rgb);
    }

    public void setTextColor(Vec rgb) {
	style.textColor = toColor(rgb);
    }

    /**
     * Opens a group: the drawing state is saved and endGroup (closePath) brings it back.
     */
    public void beginPath() {
	pushState();
    }

    /**
     * Starts a new path for moveTo, lineTo, curveTo and quadTo.
     */
    private void startPath() {
	path = new GeneralPath();
	pendingCount = 0;
    }

    public void moveTo(Vec pos) {
	if (path == null) {
	    startPath();
	}
	if (map(pos)) {
	    path.moveTo((float) position.x, (float) position.y);
	    pendingCount = 0;
	}
    }

    /**
     * The first point of a path starts it.
     */
    public void lineTo(Vec pos) {
	if (path == null) {
	    startPath();
	}
	if (map(pos)) {
	    if (path.getCurrentPoint() == null) {
		path.moveTo((float) position.x, (float) position.y);
	    } else {
		path.lineTo((float) position.x, (float) position.y);
	    }
	    pendingCount = 0;
	}
    }

    /**
     * Control points of a cubic segment: the first two calls give the control points, the third
     * the end point.
     */
    public void curveTo(Vec pos) {
	controlPoint(pos, true);
    }

    /**
     * Control points of a quadratic segment: the first call gives the control point, the second
     * the end point.
     */
    public void quadTo(Vec pos) {
	controlPoint(pos, false);
    }

    private void controlPoint(Vec pos, boolean cubic) {
	if (path == null) {
	    startPath();
	}
	if (!map(pos)) {
	    return;
	}
	if (path.getCurrentPoint() == null) {
	    path.moveTo((float) position.x, (float) position.y);
	    return;
	}
	if (pendingCount > 0 && pendingCubic != cubic) {
	    pendingCount = 0;
	}
	pendingCubic = cubic;
	if (pendingCount < (cubic ? 2 : 1)) {
	    pending[pendingCount++].set(position);
	    return;
	}
	if (cubic) {
	    path.curveTo((float) pending[0].x, (float) pending[0].y, (float) pending[1].x,
		    (float) pending[1].y, (float) position.x, (float) position.y);
	} else {
	    path.quadTo((float) pending[0].x, (float) pending[0].y, (float) position.x,
		    (float) position.y);
	}
	pendingCount = 0;
    }

    /**
     * Closes the group opened by beginPath: the saved drawing state is restored.
     */
    public void closePath() {
	popState();
    }

    /**
     * Saves the drawing state, transformation included (gsave); stroke restores it.
     */
    public void fill() {
	pushState();
    }

    /**
     * Restores the state saved by the last fill (grestore). Without one, nothing changes.
     */
    public void stroke() {
	popState();
    }

    private void pushState() {
	saved.add(new Object[] { new double[] { style.pointSize, style.lineWidth, style.alpha,
		textSize, originX, originY }, style.foregroundColor, style.textColor, color,
		strokeColor, fillColor, Boolean.valueOf(antialias), Boolean.valueOf(border),
		transform == null ? null : new BiQuaternion(transform) });
    }

    private void popState() {
	if (saved.isEmpty()) {
	    return;
	}
	Object[] state = (Object[]) saved.remove(saved.size() - 1);
	double[] d = (double[]) state[0];
	style.pointSize = d[0];
	style.lineWidth = d[1];
	style.alpha = d[2];
	textSize = d[3];
	originX = d[4];
	originY = d[5];
	style.foregroundColor = (Color) state[1];
	style.textColor = (Color) state[2];
	color = (Color) state[3];
	strokeColor = (Color) state[4];
	fillColor = (Color) state[5];
	antialias = ((Boolean) state[6]).booleanValue();
	border = ((Boolean) state[7]).booleanValue();
	transform = (BiQuaternion) state[8];
    }

    public void setOrigin(Vec origin) {
	if (origin.re3 == 0.0) {
	    originX = originY = 0.0;
	} else {
	    originX = origin.re1 / origin.re3;
	    originY = origin.re2 / origin.re3;
	}
    }

    /**
     * Fills the screen rectangle spanned by the two corners block by block, each block in the
     * plot's colour at the world point under its centre. Blocks are the plot's resolution in
     * pixels a side, 4 if it has none.
     */
    public void drawColorPlot(Vec corner1, Vec corner2, ColorFunction plot, Graphics g) {
	if (plot == null || !map(corner1)) {
	    return;
	}
	corner.set(position);
	if (!map(corner2)) {
	    return;
	}
	int x0 = (int) Math.min(corner.x, position.x), x1 = (int) Math.max(corner.x, position.x);
	int y0 = (int) Math.min(corner.y, position.y), y1 = (int) Math.max(corner.y, position.y);
	int step = plot.resolution() > 0 ? plot.resolution() : 4;
	Vec world = new Vec();
	save(g);
	apply(g, color, false);
	for (int y = y0; y < y1; y += step) {
	    for (int x = x0; x < x1; x += step) {
		port.coordinates.toWorld(x + step / 2.0, y + step / 2.0, world);
		// The function reads the point as the scripts see it, with y upwards.
		world.re2 = -world.re2;
		world.im2 = -world.im2;
		Color col = plot.getColor(world);
		if (col != null) {
		    g.setColor(col);
		    g.fillRect(x, y, Math.min(step, x1 - x), Math.min(step, y1 - y));
		}
	    }
	}
	restore(g);
    }
}
