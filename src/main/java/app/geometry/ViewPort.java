/*
 * An abstract AWT component that draws a construction's elements, an optional background image,
 * plug-in painters and lightweight tool widgets into one drawing target, then copies that target
 * to the screen when it is an off-screen image. paint only passes the port to the kernel's event
 * bus; renderFrame does the drawing, starting with prepareBuffer, which reallocates the off-screen
 * image whenever the size changes. elementMap ties each PGElement to one DrawableElement, and
 * docking strategies are tried in a fixed order until one accepts an element. Tool widgets are not
 * child components: their bounds live in componentBounds, and they are painted by translating the
 * graphics origin and hit-tested by findComponentAt.
 */
package app.geometry;

import com.sun.jimi.core.Jimi;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class ViewPort extends Component implements TreeNode {

    private static final Logger log = Logger
	    .fromName("de.telnetec.ports.ViewPort");

    /**
     * Plug-in Drawables, each used twice per frame: paintBackground runs before the elements and
     * paint runs after the scene.
     */
    public ArrayList painters = new ArrayList();

    /**
     * When true, configure swaps the theme's first and second axes between primaryAxis and
     * secondaryAxis.
     */
    public boolean polar;

    public boolean enabled = false;

    /**
     * The theme scale that is restored when the show-all flag changes; getDefaultZoom returns it.
     */
    private static double defaultScale = 0.2;

    static public double zoom = 0;

    public ElementLayer elements = new ElementLayer();

    public ElementList drawables = new ElementList();

    public double zoomFactor = 0.3;

    public Theme style;

    public Renderer primaryAxis;

    public Renderer secondaryAxis;

    public Renderer tertiaryAxis;

    public Renderer quaternaryAxis;

    /**
     * A copy of backgroundImage sized to the port and rebuilt by updateBackground. It is null when
     * there is no image or when the port has no area.
     */
    public BufferedImage backgroundBuffer = null;

    /**
     * The one object returned for both the minimum and the preferred size. The constructor sets it
     * from the screen, and minWidth/minHeight overwrite it once both are positive.
     */
    public Dimension minimumSize;

    /**
     * The size seen by the previous prepareBuffer call. It starts at 0 x 0, so the first call with
     * a real size triggers onSizeChanged.
     */
    private Dimension lastSize = new Dimension();

    private Dimension currentSize;

    /**
     * The cached size, kept by every size setter and by allocateBuffer; getWidth and getHeight
     * return these values instead of the component's own size.
     */
    public int portWidth;

    public int portHeight;

    /**
     * Both stay 0 until setMinimumSize runs; they replace the default minimum only when both are
     * positive.
     */
    private int minWidth, minHeight;

    /**
     * Bumped once per drawElements call and wrapped at 3000000.
     */
    public int frameCounter = 0;

    public int revision = 1;

    public int revisionMark = 0;

    /**
     * A toolbar flag; createToolbar offers it as a button only when Settings.cindyRunning is
     * false.
     */
    public ObservableFlag showAllToggle = new ObservableFlag("showAll", false);

    /**
     * Starts from the double-buffer preference and is overridden by the "doublebuffer" parameter
     * in load. When false, drawing goes straight to the Graphics given to prepareBuffer.
     */
    private boolean doubleBuffer;

    /**
     * The Graphics that every step of renderFrame draws on. It is either bufferImage's graphics
     * or, without a buffer image, the Graphics adopted in prepareBuffer.
     */
    public Graphics2D bufferGraphics;

    private Dimension sizeSnapshot;

    public Image bufferImage;

    public DrawMode drawMode;

    private Image backgroundImage;

    /**
     * The external form of the last loaded image URL, passed with the image to
     * ImageCache.preloadImage.
     */
    private String backgroundUrl;

    public GeometryFormatter controller;

    public CoordinateTransform coordinates;

    /**
     * Created lazily by getDockingStrategies. Order matters, because dock uses the first strategy
     * that accepts.
     */
    private Vector dockingStrategies;

    /**
     * Set from createScene during field initialisation, which runs before the constructor body and
     * before any subclass fields are initialised.
     */
    public Painter scene = createScene();

    /**
     * Maps each added PGElement to its DrawableElement, so addElement registers an element at most
     * once.
     */
    private HashMap elementMap = new HashMap();

    public static final AbstractAttribute sizeAttribute = new BoundsElement(6,
	    0, 1, 47);

    /**
     * Shared by every port; listChildren returns this same Vector, not a copy.
     */
    public static Vector properties;
    static {
	properties = new Vector();
	properties.add(sizeAttribute);
    }

    public Vector listChildren() {
	return properties;
    }

    public Object evaluate(AbstractAttribute attribute, GeometryFormatter vc)
	    throws EvalError {
	// Only ordinal 47 is answered, as "width x height" text built from getSize's double values,
	// for example "630.0 x 350.0". Any other attribute throws EvalError.
	switch (attribute.ordinal) {
	case 47:
	    return new StringBuffer().append(this.getSize().getWidth())
		    .append(" x ").append(this.getSize().getHeight())
		    .toString();
	}
	throw new EvalError(this, attribute, null);
    }

    public void visitWith(AbstractAttribute visitor, ValueConverter handler)
	    throws ParseFailure, EvalError {
	// Always throws EvalError, whatever attribute and handler are given.
	throw new EvalError(this, visitor, handler);
    }

    private static final TreeNode[] emptyChildren = new TreeNode[0];

    /**
     * Always returns the same shared empty array, so a port has no child nodes.
     */
    public TreeNode[] getChildren() {
	return emptyChildren;
    }

    /**
     * Handlers whose refresh is called in registration order by fireUpdate; onSizeChanged fires
     * them after each resize.
     */
    private Vector updateListeners = new Vector();

    public final void addUpdateListener(Handler handler) {
	updateListeners.add(handler);
    }

    public final void removeUpdateListener(Handler h) {
	updateListeners.remove(h);
    }

    public final void fireUpdate() {
	for (int i = 0; i < updateListeners.size(); i++) {
	    Handler l = (Handler) updateListeners.elementAt(i);
	    l.refresh();
	}
    }

    /**
     * Called from a field initializer, so an override runs before its own class's fields are set.
     */
    public abstract Painter createScene();

    private DrawBuffer sceneRenderer;

    public ContainerWindow frame;

    public RadioButton zoomInButton = null;

    public RadioButton homeButton = null;

    public RadioButton zoomOutButton = null;

    public SliderWidget messageBox = null;

    /**
     * Port-coordinate bounds of each lightweight widget, filled by positionComponent. Every key is
     * a candidate for drawComponents and findComponentAt.
     */
    public Hashtable componentBounds = new Hashtable();

    /**
     * Widgets created by initTools. They are drawn and hit-tested only while toolsActive, and
     * reset drops their bounds.
     */
    public Vector fixedComponents = new Vector();

    /**
     * Recomputed from activeTool.isActive on each drawComponents call; findComponentAt reads the
     * last value.
     */
    public boolean toolsActive = false;

    public SimulationController activeTool = null;

    public ViewPort() {
	// Double buffering follows the preference, defaulting to true, but is always off on Mac OS X.
	doubleBuffer = (Preferences.getBoolean(
		"cinderella.double-buffer", true) && !OsInfo.isMacOsX);
	log.debug(doubleBuffer ? "db is on" : "db is off");

	// Changing the show-all flag resets the theme scale to getDefaultZoom, sets both revision
	// fields to -1 and revalidates. configure must already have set style by then.
	showAllToggle.addObserver(new Observer() {

	    public final void update(Observable a, Object b) {
		style.setScale(getDefaultZoom());
		revisionMark = -1;
		revision = -1;
		validate();
	    }
	});
	Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
	// The default minimum is 630 x 350, capped by the screen with 16 pixels of height held back.
	// For example, a 1024 x 768 screen gives 630 x 350, and a 600 x 340 screen gives 600 x 324.
	minimumSize = new Dimension(Math.min(630, scrSize.width), Math.min(
		350, scrSize.height - 16));
	// This first call creates the default strategy list. Each strategy may supply a popup painter,
	// and addPainter drops any null result.
	for (int i = 0; i < getDockingStrategies().size(); i++) {
	    this.addPainter(((ToolHandler) getDockingStrategies()
		    .elementAt(i)).createPopup(this));
	}
    }

    /**
     * Rebuilds the off-screen image at the current size and resyncs portWidth/portHeight from
     * getSize. With a zero width or height nothing is allocated and the old buffer stays.
     */
    private void allocateBuffer() {
	sizeSnapshot = getSize();
	if (sizeSnapshot == null) {
	    log.warn("no size available, aborted");
	    return;
	}
	portWidth = sizeSnapshot.width;
	portHeight = sizeSnapshot.height;

	if (!doubleBuffer) {
	    log.info("double-buffering is off");
	} else {
	    log.info("double-buffering is on");
	}
	if (portWidth > 0 && portHeight > 0) {
	    if (doubleBuffer) {
		log.debug("allocating double buffer");
		try {
		    // The old graphics and image are released before the replacements are made.
		    if (bufferGraphics != null) {
			bufferGraphics.dispose();
		    }
		    if (bufferImage != null) {
			bufferImage.flush();
		    }
		    // createImage returns null while the component is not displayable. The resulting
		    // exception lands in the catch, which leaves both buffers null, so prepareBuffer
		    // returns false and no frame is drawn.
		    bufferImage = createImage(sizeSnapshot.width,
			    sizeSnapshot.height);
		    bufferGraphics = (Graphics2D) bufferImage.getGraphics();
		    initGraphics(bufferGraphics);
		    log.debug("created successfully");

		} catch (Exception e) {
		    bufferImage = null;
		    bufferGraphics = null;
		    log.debug("cannot allocate double buffer ", e);
		}
	    } else {
		// Without double buffering, the drawing target is adopted lazily in prepareBuffer instead.
		bufferImage = null;
		bufferGraphics = null;
	    }
	}
    }

    /**
     * Returns the cached port size, which follows the setters and allocateBuffer rather than
     * Component's own fields.
     */
    public final int getWidth() {
	return portWidth;
    }

    public final int getHeight() {
	return portHeight;
    }

    /**
     * Every size setter updates the cache before delegating, so getWidth and getHeight agree with
     * the requested size at once.
     */
    public final void setSize(Dimension size) {
	portWidth = size.width;
	portHeight = size.height;
	super.setSize(size);
    }

    public final void setBounds(int x, int y, int width, int height) {
	portWidth = width;
	portHeight = height;
	super.setBounds(x, y, width, height);
    }

    /**
     * Builds the localized "cindy" text, an optional ": prefix", getTitleSuffix, and then the
     * construction title in brackets. For example, with prefix "Edit" and title "T" it gives
     * "<text>: Edit<suffix> [T]".
     */
    public final String formatTitle(String prefix, ConstructionKernel session) {
	String suffix = new StringBuffer().append(" [").append(
		session.construction.title).append("]").toString();
	if (prefix == null)
	    return I18n.getText("cindy").concat(getTitleSuffix()).concat(suffix);
	else
	    return I18n.getText("cindy").concat(": ").concat(prefix).concat(
		    getTitleSuffix()).concat(suffix);
    }

    /**
     * Empty when Settings.cindyRunning is set. Otherwise it is a space plus the localized text for
     * getPortType() + ".windowtitle", for example "ViewPort.windowtitle" in this base class.
     */
    public final String getTitleSuffix() {
	if (Settings.cindyRunning) {
	    return "";
	} else {
	    return " ".concat(I18n.getText(getPortType().concat(".windowtitle")));
	}
    }

    /**
     * Goes straight to paint, skipping AWT's default clear before repainting.
     */
    public final void update(Graphics g) {
	paint(g);
    }

    /**
     * Must run before renderFrame, which reads drawMode and style. The axis choice depends on
     * polar as it stands at this call.
     */
    public void configure(Theme style, DrawMode drawMode,
	    ChoiceModel secondaryMode, DrawBuffer sceneRenderer) {
	this.drawMode = drawMode;
	this.style = style;
	primaryAxis = polar ? this.style.secondAxis : this.style.firstAxis;
	secondaryAxis = polar ? this.style.firstAxis : this.style.secondAxis;
	tertiaryAxis = this.style.thirdAxis;
	quaternaryAxis = this.style.fourthAxis;
	this.sceneRenderer = sceneRenderer;
    }

    /**
     * Registers one handler for both button and motion events and returns it to the caller.
     */
    public InputListener2 createMouseHandler(ConstructionKernel c) {
	InputListener2 mouseHandler = InputListener.forView(c);
	addMouseListener(mouseHandler);
	addMouseMotionListener(mouseHandler);
	return mouseHandler;
    }

    public final void clearDrawables() {
	drawables.refreshAll();
    }

    public final void clearElements() {
	elements.clear();
    }

    public final void resetElements() {
	elements.reset();
    }

    public void drawOverlay(Graphics g) {
	// default does nothing
    }

    public void drawUnderlay(Graphics g) {
	// default does nothing
    }

    /**
     * Order matters. allocateBuffer refreshes portWidth/portHeight, which updateBackground and
     * layoutTools then use. layoutTools needs the widgets from initTools, so initTools must have
     * run before the first resize.
     */
    public void onSizeChanged() {
	log.info("size of port has changed");
	allocateBuffer();
	updateBackground();
	layoutTools();
	fireUpdate();
    }

    private void updateBackground() {
	backgroundBuffer = null;
	if (portWidth > 0 && portHeight > 0 && backgroundImage != null) {
	    backgroundBuffer = ImageUtil.createCompatibleCopy(backgroundImage,
		    portWidth, portHeight);
	}
    }

    /**
     * Runs at the start of each frame. A size that differs by value from lastSize triggers
     * onSizeChanged once, and then lastSize is updated. Returns false when there is nothing to
     * draw on.
     */
    public final boolean prepareBuffer(Graphics g) {
	currentSize = getSize();
	if (currentSize != null && !currentSize.equals(lastSize)) {
	    onSizeChanged();
	    lastSize.setSize(currentSize);
	}
	// Lazy initialization of graphics
	if (bufferGraphics == null && !doubleBuffer) {
	    // Without double buffering, this call's Graphics becomes the drawing target for the frame.
	    bufferGraphics = (Graphics2D) g;
	    initGraphics(bufferGraphics);
	}
	if (bufferGraphics == null) {
	    return false;
	}
	return true;
    }

    public void initGraphics(Graphics g) {
	g.setFont(FontCache.labelFont);
    }

    public final void drawElements(Graphics g) {
	// Wraps back to 0 after 2999999, so the counter cannot overflow.
	frameCounter = (frameCounter + 1) % 3000000;
	for (int i = 0; i < drawables.count; i++) {
	    DrawableElement gr = drawables.get(i);
	    // A drawable is painted only when its element is showing, the drawable is visible, and its
	    // age is below the element's traceCount.
	    if (gr.element.showing && (gr.age < gr.element.traceCount)
			&& gr.visible) {
		gr.paint(g);
	    }
	}
    }

    public final void refreshElements() {
	for (int i = 0; i < drawables.count; i++) {
	    DrawableElement gr = drawables.get(i);
	    gr.onUpdate();
	}
    }

    /**
     * Draws a frame at once on the component's own Graphics instead of waiting for paint, then
     * disposes that Graphics. It does nothing while getGraphics returns null.
     */
    public final void redraw() {
	Graphics g;
	System.currentTimeMillis();

	Frame frame = (Frame) this.frame;

	if ((g = getGraphics()) != null) {
	    renderFrame(g);

	    System.currentTimeMillis();
	    double quality = 0.0;

	    g.dispose();
	}

    }

    /**
     * Does no drawing itself; it only hands this port to ConstructionKernel.eventBus.fireUpdate.
     */
    public final void paint(Graphics g) {
	ConstructionKernel.eventBus.fireUpdate(this);
    }

    /**
     * Draws one frame in a fixed order: background, painter backgrounds, drawOverlay, drawables,
     * the 2D element pass, scene, the mode-dependent element pass, painters, the element editors,
     * drawUnderlay, and then the tool widgets. Each later step paints over the earlier ones.
     */
    public void renderFrame(Graphics g) {
	if (!prepareBuffer(g))
	    return;

	// draw into buffer now
	elements.prepare();
	elements.update();

	drawBackground(bufferGraphics);

	for (int i = 0; i < painters.size(); i++) {
	    Drawable painter = (Drawable) painters.get(i);
	    painter.paintBackground(bufferGraphics, this);
	}
	drawOverlay(bufferGraphics);

	drawElements(bufferGraphics);
	drawables.update();

	// prepare element editors

	elements.drawAll2D(bufferGraphics);

	// When OsInfo.isOldAppleJava is set, the clip is reset to the whole port both before the scene
	// and after the painters.
	if (OsInfo.isOldAppleJava)
	    bufferGraphics.setClip(0, 0, portWidth, portHeight);

	// paint scene (drawing)
	drawScene(bufferGraphics);

	// drawMode.mode values 0 and 2 both draw points, 1 draws smooth, and any other value adds
	// nothing.
	switch (drawMode.mode) {
	case 0:
	    elements.drawPoints(bufferGraphics);
	    break;
	case 1:
	    elements.drawSmooth(bufferGraphics);
	    break;
	case 2:
	    elements.drawPoints(bufferGraphics);
	    break;
	default:
	    break;
	}

	// paint plug-in painters
	for (int i = 0; i < painters.size(); i++) {
	    Drawable painter = (Drawable) painters.get(i);
	    painter.paint(bufferGraphics, this);
	}

	if (OsInfo.isOldAppleJava)
	    bufferGraphics.setClip(0, 0, portWidth, portHeight);

	// painting element editors
	elements.drawAll((Graphics) bufferGraphics);
	drawUnderlay(bufferGraphics);

	drawComponents(bufferGraphics);

	// With a buffer image, the finished frame is copied to the screen at the origin in one step.
	if (bufferImage != null) {
	    g.drawImage(bufferImage, 0, 0, this);
	} else {
	    // Without a buffer image, the adopted Graphics is dropped, so the next frame adopts that
	    // frame's Graphics instead of a disposed one.
	    bufferGraphics = null;
	}
    }

    /**
     * Draws the port-sized background copy first, then fills the whole port with the theme's
     * background colour, and, where Java2D is available, sets source-over compositing for the
     * later layers.
     */
    public final void drawBackground(Graphics g) {
	if (backgroundBuffer != null) {
	    ImageUtil.drawImageAlpha(backgroundBuffer, g, this,
		    portWidth, portHeight);
	}
	g.setColor(style.background);
	g.fillRect(0, 0, portWidth, portHeight);
	if (OsInfo.hasJava2D) {
	    ImageUtil.setSrcOverComposite(g);
	}
    }

    /**
     * The minimum and preferred sizes are the same shared Dimension, updated first from any
     * explicit minimum, so a caller that edits it changes the port's value.
     */
    public final Dimension getMinimumSize() {
	applyMinimumSize();
	return minimumSize;
    }

    private void applyMinimumSize() {
	// Both values must be positive; for example, setMinimumSize(0, 400) leaves the screen-based
	// default in place.
	if (minWidth > 0 && minHeight > 0) {
	    minimumSize.width = minWidth;
	    minimumSize.height = minHeight;
	}
    }

    public final Dimension getPreferredSize() {
	applyMinimumSize();
	return minimumSize;
    }

    public abstract ViewFactory createMapper();

    /**
     * The element chooses its view by visiting a fresh mapper from createMapper. The result may be
     * null, which addElement and removeElement check.
     */
    public final DrawableElement findDrawable(PGElement el) {
	return el.acceptVisitor(createMapper());
    }

    public void setPolar(Boolean polar) {
	setPolar2(polar.booleanValue());
    }

    public void setPolar2(boolean polar) {
	this.polar = polar;
    }

    /**
     * Builds a fresh drawable via findDrawable, updates its state and passes it to
     * elements.refresh. Unlike unregisterElement, it leaves elementMap untouched.
     */
    public void removeElement(PGElement element) {
	DrawableElement graphic;
	if ((graphic = findDrawable(element)) != null) {
	    graphic.updateState();
	    elements.refresh(graphic);
	}
    }

    /**
     * Repeat calls are ignored through elementMap. If findDrawable gives null, nothing is
     * recorded, so a later call tries again.
     */
    public void addElement(PGElement element) {
	if (elementMap.containsKey(element)) {
	    // already registered
	    return;
	}

	DrawableElement graphic;
	if ((graphic = findDrawable(element)) != null) {
	    graphic.updateState();
	    elements.add(graphic);
	    elementMap.put(element, graphic);
	}
    }

    /**
     * Only constrained elements get a button. Its dockable is added to the kernel's PageStack,
     * which also becomes its docking strategy, before the button joins elements.
     */
    public final void addPortButton(PGElement element, ConstructionKernel kernel) {
	if (element.isConstrained()) { 
	    log.debug("needsPortButton");
	    final PortButtonView button = new PortButtonView(element, this);
	    
	    PageStack.getInstance(kernel).addPage(button.getDockable());
	    ((AbstractDockablePG) button.getDockable()).strategy = PageStack.getInstance(kernel);
	    button.updateState();
	    elements.add(button);
	}

    }

    /**
     * Empties both element collections; elementMap is cleared separately by reset.
     */
    public void clearAll() {
	drawables.clear();
	elements.removeAll();
    }

    /**
     * The current strategy is first told to deselect the element. Strategies are then tried in
     * getDockingStrategies order, and the first whose handleMouse returns true is stored. If none
     * accepts, only an error is logged and the old strategy field remains.
     */
    public final void dock(AbstractDockablePG element,
	    DrawableElement graphic, int xloc, int yloc, Vec loc, Construction t) {
	if (element.strategy != null) {
	    element.strategy.onDeselect(element);
	}
	for (int i = 0; i < getDockingStrategies().size(); i++) {
	    ToolHandler strategy = (ToolHandler) getDockingStrategies()
		    .elementAt(i);
	    if (strategy.handleMouse(element, (DockableElement) graphic, xloc,
		    yloc, loc, t, graphic.view)) {
		element.strategy = strategy;
		return;
	    }
	}
	log.error("no docking strategy suceeded for " + element + " in "
		+ this);
    }

    /**
     * Uses the drawable that addElement registered for this element.
     */
    public final void dockElement(AbstractDockablePG element, int xloc, int yloc,
	    Vec loc, Construction t) {
	DockableElement graphic = (DockableElement) elementMap.get(element);
	dock(element, graphic, xloc, yloc, loc, t);
    }

    /**
     * The default order is DragTool, LabelPositioner, DragTool3. addDockingStrategy appends after
     * these, so they are always tried first.
     */
    public final Vector getDockingStrategies() {
	if (dockingStrategies == null) {
	    dockingStrategies = new Vector(4);
	    dockingStrategies.addElement(DragTool.getInstance());
	    dockingStrategies.addElement(LabelPositioner.getInstance());
	    dockingStrategies.addElement(DragTool3.getInstance());

	}
	return dockingStrategies;
    }

    /**
     * The list already exists because the constructor calls getDockingStrategies, and the
     * PageStack added here is tried last.
     */
    public final void addDockingStrategy(ConstructionKernel kernel) {
	dockingStrategies.addElement(PageStack.getInstance(kernel));
    }

    /**
     * "polar" and "doublebuffer" count only when exactly "true", and double buffering also stays
     * off when OsInfo.isOldAppleJava is set.
     */
    public void load(Listener2 worker) {
	setPolar2("true".equals(worker.getParameter("polar")));
	doubleBuffer = ("true".equals(worker.getParameter("doublebuffer")) && !OsInfo.isOldAppleJava);

	// load background image
	String baseName = worker.getParameter("backgroundFile");
	// "backgroundFile" is resolved against the worker's code base and takes precedence over
	// "backgroundURL". Load errors are printed and then ignored.
	if (baseName != null) {
	    System.out.println("basename = " + baseName);
	    try {
		URL url = new URL(worker.getCodeBase(), baseName);
		System.out.println("urL = " + url);
		loadImage(url);
	    } catch (Exception e) {
		System.err.println("cannot load " + baseName);
		e.printStackTrace(System.err);
	    }
	} else {
	    String url = worker.getParameter("backgroundURL");
	    if (url != null) {
		loadUrl(url);
	    }
	}
	// Re-applies the cached size and takes the worker's size as the minimum, which repacks any
	// frame, before coordinates reads the worker.
	final Dimension size = worker.getSize();
	setSize(portWidth, portHeight);
	setMinimumSize(size.width, size.height);
	coordinates.onLayoutUpdate(worker);

    }

    /**
     * Writes Polar, PortWidth and PortHeight, then lets coordinates write its own state.
     */
    public void save(ScriptWriter worker) {
	worker.writeBoolean("Polar", polar);
	worker.writeIntProperty("PortWidth", portWidth);
	worker.writeIntProperty("PortHeight", portHeight);
	coordinates.onChange(worker);
    }

    /**
     * Truncates the real part to int, so 412.9 gives a width of 412. The new size also becomes the
     * minimum, and so do the next two setters.
     */
    public void setPortWidth(Complex c) {
	double value = c.re;
	setSize((int) value, portHeight);
	setMinimumSize(portWidth, portHeight);
    }

    public void setPortHeight(Complex c) {
	double value = c.re;
	setSize(portWidth, (int) value);
	setMinimumSize(portWidth, portHeight);
    }

    public String getPortType() {
	return "ViewPort";
    }

    /**
     * Stores the explicit minimum for getMinimumSize, then repacks the frame, if one is set, so it
     * can fit the new minimum.
     */
    public final void setMinimumSize(int width, int height) {
	minWidth = width;
	minHeight = height;
	if (frame != null) {
	    frame.pack();
	}
    }

    public final void setSize(int width, int height) {
	portWidth = width;
	portHeight = height;
	super.setSize(width, height);
    }

    /**
     * Rebuilds the port-sized copy at once; a null image clears it.
     */
    public final void setBackgroundImage(Image img) {
	backgroundImage = img;
	updateBackground();
    }

    public final void moveElement(PGElement element, int x, int y) {
	elements.move(element, x, y);
    }

    /**
     * paintAt and drawAt run the same steps and differ only in using elements.place, with pe as an
     * ElementStore, instead of elements.placePoint.
     */
    public final void paintAt(PointConstructor pe, int x, int y) {
	coordinates.toWorld(x, y, pe.scratch);
	pe.clearAll();
	elements.place((ElementStore) pe, x, y);
	coordinates.mapIntToWorld(x, y, pe.scratch);
    }

    public final void drawAt(PointConstructor pe, int x, int y) {
	coordinates.toWorld(x, y, pe.scratch);
	pe.clearAll();
	elements.placePoint(pe, x, y);
	coordinates.mapIntToWorld(x, y, pe.scratch);
    }

    /**
     * Clears pe and then runs drawRaw, which unlike drawAt skips the final mapIntToWorld.
     */
    public final void placeAt(PointConstructor pe, int x, int y) {
	pe.clearAll();
	drawRaw(pe, x, y);
    }

    public final void drawRaw(PointConstructor pe, int x, int y) {
	coordinates.toWorld(x, y, pe.scratch);
	elements.placePoint(pe, x, y);
    }

    /**
     * Null and duplicate painters are ignored, so each painter runs at most once per pass.
     */
    public final void addPainter(Drawable p) {
	if (p != null && !painters.contains(p)) {
	    painters.add(p);
	}
    }

    public final void removePainter(Drawable p) {
	painters.remove(p);
    }

    /**
     * Returns the theme's first axis directly, not primaryAxis, so the polar swap does not apply
     * here.
     */
    public final Renderer getPrimaryAxis() {
	return style.firstAxis;
    }

    /**
     * A malformed string shows the malformed-URL dialog, and any other failure shows a dialog with
     * the URL expanded into its text. Returns true in every case.
     */
    public final boolean loadUrl(String URL) {
	System.out.println("URLs = " + URL);
	int id = 0;
	URL url = null;
	try {
	    url = new URL(URL);
	    log.debug(url);
	    loadImage(url);
	} catch (MalformedURLException q) {
	    Dialogs.showMessage("malformedURLTitle", "malformedURLMsg");
	} catch (Exception e) {
	    Dialogs.showMessage(FileIO.expandUrlMacros(
		    "urlNotloadedTitle",url),
		    FileIO.expandUrlMacros(
		    "could not load $URL Msg",url));
	}
	return true;
    }

    /**
     * Under restricted preferences the platform Toolkit loads the image, otherwise the Jimi
     * library does. The URL is recorded before applyImage so the cache call can use it.
     */
    private void loadImage(URL url) throws Exception {
	Image im;
	if (Preferences.isRestricted()) {
	    im = Toolkit.getDefaultToolkit().getImage(url);
	} else {
	    im = Jimi.getImage(url);
	}
	System.out.println("got image = " + im);
	setBackgroundUrl(url);
	applyImage(im);
    }

    private void setBackgroundUrl(URL url) {
	backgroundUrl = url.toExternalForm();
    }

    /**
     * Image sizes are -1 while still unknown, so the minimum is taken from the image only when
     * both are positive. For example, an 800 x 600 image sets an 800 x 600 minimum.
     */
    private void applyImage(Image im) throws Exception {
	ImageCache.preloadImage(im, backgroundUrl);

	int width = im.getWidth(null);
	System.out.println("width = " + width);
	int height = im.getHeight(null);
	System.out.println("height = " + height);

	if (width > 0 && height > 0)
	    setMinimumSize(width, height);

	setBackgroundImage(im);
    }

    /**
     * componentBounds is kept for components that are not fixed, so those keep their bounds.
     */
    public final void reset() {
	// Fixed widgets lose both their stored bounds and their fixed status, and the active tool and
	// element map are cleared.
	elementMap.clear();
	activeTool = null;
	for (int i = 0; i < fixedComponents.size(); i++) {
	    componentBounds.remove(fixedComponents.elementAt(i));
	}
	fixedComponents.clear();
	toolsActive = false;
    }

    /**
     * Creates three RadioButtons on the kernel's animationState and a slider on animSpeed, and
     * marks them as fixed widgets shown only while activeTool is active. layoutTools gives them
     * bounds later.
     */
    public final void initTools(ConstructionKernel kernel) {
	activeTool = kernel.modeManager;
	new RadioButton(kernel.secondaryMode.animationState, 3);
	zoomInButton = new RadioButton(kernel.secondaryMode.animationState, 1);
	homeButton = new RadioButton(kernel.secondaryMode.animationState, 0);
	zoomOutButton = new RadioButton(kernel.secondaryMode.animationState, 2);

	messageBox = new SliderWidget(kernel.secondaryMode.animSpeed);
	messageBox.paintPoint(102, 10, Color.red);

	fixedComponents.addElement(zoomInButton);
	fixedComponents.addElement(zoomOutButton);
	fixedComponents.addElement(homeButton);
	fixedComponents.addElement(messageBox);
	controller = kernel.formatter;
    }

    /*
     * We want to know the bounds of a component, in case we implement the
     * mouseListener for forwarding from the viewport. We use the graphics
     * translate mechanism when we want to paint - and therefore we might as
     * well control the bounds by ourselves.
     */
    public final Rectangle positionComponent(Component c, int x, int y) {
	// The first call fixes the rectangle's size from getPreferredSize, and later calls only move
	// it. The stored rectangle itself is returned, not a copy.
	Rectangle bounds = (Rectangle) componentBounds.get(c);
	if (bounds == null) {
	    bounds = new Rectangle(x, y, (int) c.getPreferredSize().getWidth(),
		    (int) c.getPreferredSize().getHeight());
	    componentBounds.put(c, bounds);
	} else {
	    bounds.setLocation(x, y);
	}
	return bounds;
    }

    public final void layoutTools() {
	// Places home, zoom-in and zoom-out left to right, 5 pixels from the left and bottom edges,
	// and the slider 1 pixel above them. For example, with portHeight 350, buttons 20 high and a
	// slider 12 high, the buttons sit at y 325 and the slider at y 312.
	int buttonY = portHeight - (int) homeButton.size.getHeight() - 5;

	int x = 5;
	positionComponent(homeButton, 5, buttonY);
	x += (int) homeButton.size.getWidth();
	positionComponent(zoomInButton, x, buttonY);
	x += (int) zoomInButton.size.getWidth();
	positionComponent(zoomOutButton, x, buttonY);
	buttonY -= (int) messageBox.size.getHeight() + 1; 

	positionComponent(messageBox, 5, buttonY);

    }

    /**
     * Each widget is painted by moving the origin to its bounds and back again, so its paint works
     * in its own coordinates. Hashtable order decides the paint order, which is unspecified.
     */
    public final void drawComponents(Graphics g) {
	toolsActive = (activeTool != null) && activeTool.isActive();
	for (Enumeration e = componentBounds.keys(); e.hasMoreElements();) {
	    Component c = (Component) e.nextElement();
	    if (!fixedComponents.contains(c) || toolsActive) {
		Rectangle bounds = (Rectangle) componentBounds.get(c);
		// bounds is now set, paint with graphics translate
		g.setColor(Color.black);
		g.translate((int) bounds.getX(), (int) bounds.getY());
		c.paint(g);
		g.setColor(Color.black);
		g.translate(-(int) bounds.getX(), -(int) bounds.getY());
	    }
	}

    }

    /*
     * returns the component covering the point, else null
     */
    public final Component findComponentAt(MouseEvent e) {
	// Returns the first hit in Hashtable enumeration order, which is unspecified, so overlapping
	// widgets have no defined winner.
	Component result = null;
	for (Enumeration enm = componentBounds.keys(); enm.hasMoreElements()
		&& (result == null);) {
	    Component c = (Component) enm.nextElement();
	    if (!fixedComponents.contains(c) || toolsActive) {
		Rectangle bounds = (Rectangle) componentBounds.get(c);
		if (bounds.contains(e.getX(), e.getY())) {
		    result = c;
		}
	    }
	}
	return result;
    }

    public final void dispatchMouseEvent(MouseEvent e, Component c) {
	// we operate on a components, so we must make the coordinates
	// component related:
	Rectangle bounds = (Rectangle) componentBounds.get(c);
	// Shifts the event itself into the widget's coordinates before forwarding it as mousePressed,
	// so c must have stored bounds and implement MouseListener.
	e.translatePoint((int) -bounds.getX(), (int) -bounds.getY());
	((MouseListener) c).mousePressed(e);
    }

    /**
     * Draws nothing until configure has supplied a DrawBuffer.
     */
    public final void drawScene(Graphics g) {
	if (sceneRenderer != null) {
	    sceneRenderer.drawWithFont(scene, g);
	}
    }

    /**
     * Loads the per-port-type tool list only when toolbars are enabled; otherwise buttons stays
     * null. Extras are added only to a non-empty toolbar: the subclass hook, the show-all slot,
     * glue, and then three geometry-mode targets.
     */
    public final Toolbar createToolbar(ConstructionKernel kernel,
	    String propName) {
	ActionBase[] buttons = null;
	if (Preferences.getBoolean("cinderella.toolbar.enabled")) {
	    String toolList = Preferences.getString("cinderella."
		    + getPortType() + ".toolbar");
	    buttons = kernel.modeLoader
		    .loadModes(toolList);
	}
	Toolbar tb = ExpressionBuilder.createSequence(buttons, propName.concat(".porttools"));
	if (tb != null && tb.getComponentCount() != 0) {
	    onToolbarCreated(tb, kernel);

	    if (!Settings.cindyRunning) {
		log.debug("adding ShowAll Button...");
		tb.addItem(ButtonFactory.createSlot(showAllToggle));
		log.debug("done");
	    }
	    tb.addGlue();
	    tb.addItem(ButtonFactory.createDoTarget(kernel.construction.toolMode, GeometryBase.euclidean));
	    tb.addItem(ButtonFactory.createDoTarget(kernel.construction.toolMode, GeometryBase.hyperbolic));
	    tb.addItem(ButtonFactory.createDoTarget(kernel.construction.toolMode, GeometryBase.elliptic));
	}
	return tb;
    }

    public void onToolbarCreated(Toolbar tb, ConstructionKernel k) {
	// may be overwritten
    }

    /**
     * Docks with DragTool3 at pixel (10, 10), mapped to world coordinates. This skips dock's
     * strategy search and onDeselect, and the element must be an AbstractDockablePG.
     */
    public final void dockDefault(PGElement element) {
	Vec loc = new Vec();
	coordinates.toWorld(10.0, 10.0, loc);
	DragTool3.getInstance().handleMouse(
		(AbstractDockablePG) element, null, 10, 10, loc, null, this);
	((AbstractDockablePG) element).strategy = DragTool3
		.getInstance();
    }

    /**
     * The counterpart of addElement: it removes the drawable from both elements and the map, so
     * the element can be added again.
     */
    public final void unregisterElement(PGElement element) {
	DrawableElement graphic;
	if ((graphic = (DrawableElement) elementMap.get(element)) != null) {
	    elements.remove(graphic);
	    elementMap.remove(element);
	}
    }

    public final DrawableElement findElement(Class proto, int x, int y,
	    boolean checkVisibility) {
	return elements.find(proto, x, y, checkVisibility);
    }

    public final DrawableElement findElementAt(int x, int y) {
	return elements.findAt(x, y);
    }

    public final DrawableElement findElementNear(int x, int y) {
	return elements.findNear(x, y);
    }

    public final DrawableElement findElementByFilter(
	    ElementFilter2 filter, int x, int y) {
	return elements.findMatching(filter, x, y);
    }

    public final void selectElements(Collection el, ElementFilter2 filter, int x, int y) {
	elements.collect(el, filter, x, y);
    }
    
    /**
     * Returns null for elements that were never added or were already unregistered.
     */
    public final DrawableElement getElementGraphic(PGElement element) {
	return (DrawableElement) elementMap.get(element);
    }

    /**
     * Runs the same two steps that begin each renderFrame, without drawing anything.
     */
    public final void refreshAll() {
	elements.prepare();
	elements.update();
    }

    public final void selectElementsAt(Collection selection, int x, int y) {
	selectElements(selection, ElementFilter2.instance, x, y);
    }

    /**
     * Static, so the value is shared by every port.
     */
    public static final double getDefaultZoom() {
	return defaultScale;
    }

}
