/*
 * Runs a logic circuit editor on an AWT component. Palette groups of gadgets, placed gadgets
 * (HardwareBlock), wires (Palette, each joining two Marker2 ends) and the free nodes among those
 * ends all live in Vectors. paint draws these lists in layers, and hitTest searches them in
 * reverse. A background thread started by each constructor polls every gadget about every 150 ms
 * and repaints when one reports isConductive. Wire ends share targets through propagateStates,
 * which rebuildNodes and addWire rerun after the wire list changes. writeTo writes gadgets and
 * then wires, and addWire with findMarker reads the wires back by marker id.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.hardware.GeoExport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.util.Vector;

public final class CircuitCanvas extends Component implements Runnable {
    /**
     * Only the document constructor reads this from the preferences, with a default of true. The
     * no-argument constructor leaves it false, so that canvas paints straight onto the graphics
     * passed to paint.
     */
    private boolean doubleBuffer;
    public Graphics bufferGraphics;
    private Dimension size;
    public Image bufferImage;
    /**
     * Holds the size seen by the last prepareBuffer; it starts at 0 by 0, so the first paint with
     * a real size always builds the buffer.
     */
    private Dimension lastSize = new Dimension();
    private Dimension currentSize;
    public int width;
    public int height;

    public CircuitCanvas(ConstructionKernel document) {
	input = new MouseController();
	font = new Font("sansserif", Font.PLAIN, 10);
	hoveredGadget = null;
	pendingWire = null;
	dirty = false;
	running = false;
	pathBuffer = new Vector();
	gateGroups = new Vector();
	gadgets = new Vector();
	wires = new Vector();
	nodes = new Vector();
	doubleBuffer = Preferences.getBoolean("cinderella.double-buffer", true);
	this.document = document;
	addMouseListener(input);
	addMouseMotionListener(input);
	addKeyListener(input);
	input.owner = this;
	// The thread is not started here, so startAnimator finds it not alive, skips its wait loop and
	// starts a fresh thread at once.
	animator = new Thread(this);
	startAnimator();
    }

    /**
     * The board's size: 630 by 350 pixels, or less on a smaller screen.
     */
    public final Dimension getPreferredSize() {
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	return new Dimension(Math.min(630, screenSize.width), Math.min(350, screenSize.height - 16));
    }

    public final void onResize() {
	createBuffer();
    }
    /**
     * A zero or negative size returns before touching the old buffer, which stays in place. The
     * old graphics is disposed and the old image flushed before a new image of the component's
     * size is made. If creation throws, both fields become null and paint draws nothing until a
     * later size change succeeds.
     */
    private void createBuffer() {
	size = getSize();
	if (size==null) return;
	width = size.width;
	height = size.height;
	if (width <= 0 || height <= 0) return;
	if (doubleBuffer) {
	    try {
		if (bufferGraphics!=null) {
		    bufferGraphics.dispose();
		}
		if (bufferImage!=null) {
		    bufferImage.flush();
		}		
		bufferImage = createImage(size.width, size.height);
		bufferGraphics = bufferImage.getGraphics();
	    } catch (Exception e) {
		bufferImage = null;
		bufferGraphics = null;
	    }
	} else {
	    bufferImage = null;
	    bufferGraphics = null;	    
	}
    }
    /**
     * Rebuilds the buffer only when the size differs from the last one seen. Without double
     * buffering it borrows the caller's graphics, and paint forgets it again afterwards. Returns
     * false only when double buffering is on and no buffer could be made.
     */
    public final boolean prepareBuffer(Graphics graphics) {
	currentSize = getSize();
	if (currentSize != null && 
	    !currentSize.equals(lastSize)) {
	    onResize();
	    lastSize.setSize(currentSize);
	}
	if (bufferGraphics==null && !doubleBuffer) {
	    bufferGraphics = graphics;
	}
	if (bufferGraphics!=null) {
	    return true;
	} else {
	    return false;
	}
    }
    public MouseController input;
    private boolean initialized;
    public Vector gateGroups;
    public Vector gadgets;
    public Vector wires;
    public Vector nodes;
    public GateGroup activeGroup;
    /**
     * startAnimator resets this, and run raises it once per animation frame.
     */
    public int frameCount;
    
    public Font font;
    /**
     * saveWireCount records this count, and removeNewWires trims the wires back to this length.
     */
    public int savedWireCount;
    public Marker2 pendingNode;
    public HardwareBlock hoveredGadget;
    public Palette pendingWire;
    /**
     * removeMarked sets this when it removes a gadget, and initGroups clears it at its end.
     */
    public boolean dirty;
    
    private ConstructionKernel document;

    public Theme theme;
    
    private Thread animator;
    private boolean running;
    /**
     * tracePath reuses this for every call, so a path it returned is overwritten by the next
     * trace.
     */
    public Vector pathBuffer;


    /**
     * Clears all lists and the initialized flag, so initGroups rebuilds the palette groups and
     * their gadgets from scratch.
     */
    public final void reset() {
        gateGroups.removeAllElements();
        gadgets.removeAllElements();
        nodes.removeAllElements();
        wires.removeAllElements();
        activeGroup = null;
        pendingNode = null;
        pendingWire = null;
        hoveredGadget = null;
        initialized = false;
        initGroups();
    }
    
    
    /**
     * Runs only once until reset; paint calls it on every frame, and the guard stops the groups
     * being created again. Each group's gadgets are appended to gadgets, so that list starts with
     * the palette gadgets. The index passed to createGadgets is the group's position, from 0 to 5.
     */
    public final void initGroups() {
	if (initialized) return;
	initialized = true;
	GateGroup boolGroup = new GateGroup();
	String[] gateNames = new String[] {
	    "And", "Nand",
	    "Or", "Nor",
	    "Xor", "Not"
	};
	addGadgets
	    (boolGroup.createGadgets
	     (this,
	      document,
	      gateNames, "Gates", 0));
	gateGroups.addElement(boolGroup);
	activeGroup = boolGroup;
	    
	GateGroup wideGatesGroup = new GateGroup();
	String[] wideGateNames = new String[] {
	    "And3", "Nand3",
	    "Or3", "Nor3"
	};
	addGadgets
	    (wideGatesGroup.createGadgets
	     (this,
	      document,
	      wideGateNames, 
	      "Gates3", 1));
	gateGroups.addElement(wideGatesGroup);
	    
	GateGroup flipFlopGroup = new GateGroup();
	String[] flipFlopNames = new String[] {
	    "TFF", "DFF", 
	    "JKFF", "DRFF", 
	    "RSFF", "Clock"
	};
	addGadgets
	    (flipFlopGroup.createGadgets
	     (this, 
	      document,
	      flipFlopNames, 
	      "Flip-Flops", 2));
	gateGroups.addElement(flipFlopGroup);
	    
	GateGroup ioGroup = new GateGroup();
	String[] ioNames = new String[] {
	    "Lamp", "GeoExport", 
	    "Switch", "Pulse",
	    "Counter", "Oszi"
	};
	addGadgets
	    (ioGroup.createGadgets
	     (this, 
	      document,
	      ioNames, 
	      "IO", 3));
	gateGroups.addElement
	    (ioGroup);
	    
	GateGroup circuitsGroup = new GateGroup();
	String[] circuits = new String[] {
	    "HA", "VA", "Delay", "Multiplexer"
	};
	addGadgets(circuitsGroup.createGadgets
		       (this,
			document,
			circuits, "Circuits", 4));
	gateGroups.addElement(circuitsGroup);
	    
	GateGroup geoGroup = new GateGroup();
	String[] geoNames = new String[] {
	};
	addGadgets(geoGroup.createGadgets(this, document, 
				  geoNames, "Geometry", 5));
	gateGroups.addElement(geoGroup);

	activeGroup.activate();
	dirty = false;
    }
    
    
    public final void saveWireCount() {
	savedWireCount = wires.size();
    }
    public final void resetStates() {
	for (int i=0; i<wires.size(); i++) {
	    Palette wol = (Palette)wires.elementAt(i);
	    wol.start.clearId();
	    wol.end.clearId();	    
	}
    }
    /**
     * Every end is cleared before any assignId runs; writeTo calls this before it writes.
     */
    public final void updateStates() {
	resetStates();
	for (int i=0; i<wires.size(); i++) {
	    Palette wol = (Palette)wires.elementAt(i);
	    wol.start.assignId();
	    wol.end.assignId();
	}
    }
    /**
     * Drops wires newer than the saved count, newest first, and removes each one's end marker from
     * nodes but not its start. For example, a saved count of 3 with 5 wires removes the wires at
     * indices 4 and 3.
     */
    public final void removeNewWires() {
	while (wires.size() > savedWireCount) {
	    Palette last = (Palette)wires.lastElement();
	    nodes.remove(last.end);
	    wires.remove(last);
	}
    }
    /**
     * Makes passes over all wires until a pass finds no wire with a target at exactly one end.
     * Each such wire copies the known target to its other end and to its signal. For wires B-C
     * then A-B with only A targeted, pass one sets B, pass two sets C, and pass three finds
     * nothing and stops.
     */
    public final void propagateStates() {
	boolean missing = true;
	for (;missing;) {
	    missing = false;
	    for (int i=0; i<wires.size(); i++) {
		Palette w = (Palette)wires.elementAt(i);
		if (w.start.getTarget()!=null &&
		    w.end.getTarget() == null) {
		    w.end.target = 
			w.start.getTarget();
		    w.signal =
			w.start.getTarget();
		    missing = true;
		}
		if (w.end.getTarget()!=null &&
		    w.start.getTarget() == null) {
		    w.start.target = 
			w.end.getTarget();
		    w.signal = 
			w.end.getTarget();
		    missing = true;		    
		}
		// A wire whose ends were both targeted already still gets a signal, taken from its end.
		if (w.end.getTarget()!=null &&
		    w.start.getTarget()!=null &&
		    w.signal==null) {
		    w.signal = w.end.getTarget();
		}
	    }
	}

	// hits is zeroed on every end first, then addHit is called once for each wire touching a
	// marker, so a shared node gets one call per wire.
	for (int i=0; i<wires.size(); i++) {
	    Palette w = (Palette)wires.elementAt(i);
	    w.start.hits = 0;
	    w.end.hits = 0;
	}
	for (int i=0; i<wires.size(); i++) {
	    Palette w = (Palette)wires.elementAt(i);
	    w.start.addHit();
	    w.end.addHit();
	}
    }

    // rounds to the nearest point of the 15 pixel grid
    public final int snapX(int x) {
	// Example: x = 22 gives off = 29, and 29 % 15 is 14, so the result is 15; x = 23 gives off =
	// 30, which stays 30.
	int off = x+7;
	return off - off%15; 
    }
    public final int snapY(int y) {
	int off = y+7;
	return off - off%15; 
    }
    /**
     * Unlike the document constructor, this one reads no preference and sets no document, so
     * double buffering is off and exportTo has no document to write into.
     */
    public CircuitCanvas() {
	input = new MouseController();
	font = new Font("sansserif", Font.PLAIN, 10);
	hoveredGadget = null;
	pendingWire = null;
	dirty = false;
	running = false;
	pathBuffer = new Vector();
	gateGroups = new Vector();
	gadgets = new Vector();
	wires = new Vector();
	nodes = new Vector();
	addMouseListener(input);
	addMouseMotionListener(input);
	addKeyListener(input);
	input.owner = this;
	animator = new Thread(this);
	startAnimator();
    }
    
    public final void addGadgets(Vector gads) {
        for (int i=0; i<gads.size(); i++) {
            HardwareBlock gadget = (HardwareBlock)gads.elementAt(i);
            gadgets.addElement
                (gadget);
        }
    }
    /**
     * Draws a single white pixel at every multiple of 15 in both directions, the same spacing that
     * snapX and snapY round to.
     */
    public final void drawGrid(Graphics g) {
	g.setColor(Color.white);
	for (int x=0; x<getWidth(); x+=15) {
	    for (int y=0; y<getHeight(); y+=15) {
		g.drawLine(x,y,x,y);
	    }
	}
    }
    /**
     * Needs activeGroup already set, which initGroups does; the old group is deactivated before
     * the new one is activated.
     */
    public final void setActiveGroup(GateGroup group) {
	activeGroup.deactivate();
	activeGroup = group;
	activeGroup.activate();
    }
    /**
     * theme must be set before the first paint. Layers are drawn in this order: background, grid,
     * every group, the active group again on top, gadgets, wires, wire overlays, nodes and finally
     * gadget ports, so ports stay visible over wires.
     */
    public final void paint(Graphics g) {
	if (!prepareBuffer(g)) return;
	bufferGraphics.setFont(font);
	bufferGraphics.setColor
	    (theme.background);
	bufferGraphics.fillRect(0,0,getWidth(),getHeight());
	initGroups();
	drawGrid(bufferGraphics);
	Dimension screenSize = 
	    Toolkit.getDefaultToolkit().getScreenSize();
	Dimension ghwindowSize =
	    new Dimension(Math.min(630,screenSize.width),
			  Math.min(350,screenSize.height-16));

	for (int i=0; i<gateGroups.size(); i++) {
	    GateGroup group = (GateGroup)gateGroups.elementAt(i);
	    group.draw(bufferGraphics);
	}

	activeGroup.draw(bufferGraphics);
	    
	for (int i=0; i<gadgets.size(); i++) {
	    HardwareBlock gadget =
		(HardwareBlock)gadgets.elementAt(i);
	    gadget.drawTo(bufferGraphics, this);
	}
	
	for (int i=0; i<wires.size(); i++) {
	    Palette wol = (Palette)wires.elementAt(i);
	    wol.draw(bufferGraphics);
	}
            
	for (int i=0; i<wires.size(); i++) {
	    Palette wol = (Palette)wires.elementAt(i);
	    wol.drawOverlay(bufferGraphics);
	}
            
	for (int i=0; i<nodes.size(); i++) {
	    Marker2 node =
		(Marker2)nodes.elementAt(i);
	    node.draw(bufferGraphics);
	}
	for (int i=0; i<gadgets.size(); i++) {
	    HardwareBlock gadget =
		(HardwareBlock)gadgets.elementAt(i);
	    gadget.drawPorts(bufferGraphics, this);
	}
	
	if (bufferImage!=null) {
	    g.drawImage(bufferImage, 0, 0, this);
	} else {
	    // With no image, the graphics was borrowed from this paint call; forgetting it makes the
	    // next prepareBuffer borrow the next call's graphics.
	    bufferGraphics = null;
	}
    }
    /**
     * Searches groups, then gadgets, nodes and wires, each list from last to first, and returns
     * the first non-null hit. Later-added items therefore win over earlier ones, and null means
     * nothing was hit.
     */
    public final Object hitTest(int x, int y) {
	for (int i=gateGroups.size()-1; i>=0; i--) {
	    GateGroup group =
		(GateGroup)gateGroups.elementAt(i);
	    Object hit = group.hitTest(x, y);
	    if (hit!=null) {
		return hit;
	    }
	}
	for (int i=gadgets.size()-1; i>=0; i--) {
	    HardwareBlock gadget =
		(HardwareBlock)gadgets.elementAt(i);
	    Object hit = gadget.hitTest(x,y);
	    if (hit!=null) {
		return hit;
	    }
	}
	for (int i=nodes.size()-1; i>=0; i--) {
	    Marker2 node =
		(Marker2)nodes.elementAt(i);
	    Object hit = node.hitTest(x,y);
	    if (hit!=null) {
		return hit;
	    }
	}
	for (int i=wires.size()-1; i>=0; i--) {
	    Palette wire =
		(Palette)wires.elementAt(i);
	    Object hit = wire.hitTest(x,y);
	    if (hit!=null) {
		return hit;
	    }
	}
	return null;
    }
    /**
     * Clears running and polls every 10 ms until the old thread leaves its loop, which can take up
     * to one 150 ms sleep. It then sets running before starting a new thread on this component.
     */
    public final void startAnimator() {
	frameCount = 0;
	while (animator.isAlive()) {
	    running = false;
	    try {
		Thread.sleep(10);
	    } catch (InterruptedException ie) {
	    }
	}
	if (!animator.isAlive()) {
	    running = true;
	    animator = new Thread(this);
	    animator.start();
	}
    }    
    /**
     * Frames start about 150 ms apart, because the sleep is what is left of 150 ms after
     * updateGadgets, kept between 10 and 150. If an update takes 40 ms the sleep is 110 ms; if it
     * takes 200 ms the sleep is 10 ms. An interrupt ends the thread.
     */
    public final void run() {
	long remaining = 0;
	while (running) {
	    frameCount ++;
	    long then = System.currentTimeMillis();
	    updateGadgets();
	    remaining = then + 150 ;
	    try {
		Thread.sleep
		    (Math.min(150, 
			      Math.max(10, remaining-
				       System.currentTimeMillis
				       ())));
	    } catch (InterruptedException x) {
		return;
	    }
	}	
    }
    /**
     * Works on an array copy, so changes to gadgets made meanwhile do not disturb the loop. The
     * non-short-circuit |= calls isConductive on every gadget, even after one has returned true.
     */
    private void updateGadgets() {
	boolean refresh = false;
	Object[] snapshot = gadgets.toArray();
	for (int i=0; i<snapshot.length; i++) {
	    HardwareBlock gadget = 
		(HardwareBlock)snapshot[i];
	    if (gadget!=null) {
		refresh |= gadget.isConductive();
	    }
	}
	if (refresh) repaint();
    }    
    /**
     * Appends a wire from start to end and remembers both the wire and its end as pending. If
     * start already has a target, it is copied to the end and to the wire's signal. The end is not
     * added to nodes here.
     */
    public final void connect(Marker2 start, Marker2 end) {
	pendingNode = end;
	
	pendingWire = new Palette();
	pendingWire.start = start;
	pendingWire.end = end;
	wires.addElement(pendingWire);
	if (start.getTarget() != null) {
	    pendingWire.signal = start.getTarget();
	    end.target = start.getTarget();
	}
    }
    public final void clearMarks() {
	for (int i=0; i<gadgets.size(); i++) {
	    HardwareBlock gadget =
		(HardwareBlock)gadgets.elementAt(i);
	    gadget.marked = false;
	}
	for (int i=0; i<wires.size(); i++) {
	    Palette wire =
		(Palette)wires.elementAt(i);
	    wire.marked = false;
	}
	for (int i=0; i<nodes.size(); i++) {
	    Marker2 node =
		(Marker2)nodes.elementAt(i);
	    node.marked = false;
	}
    }
    /**
     * Returns the first wire other than current that has the marker end at either side, or null.
     */
    private Palette findConnectedWire(Palette current, Marker2 end) {
	for (int i=0; i<wires.size(); i++) {
	    Palette next =
		(Palette)wires.elementAt(i);
	    if (next!=current && (next.start == end || next.end == end)) {
		return next;
	    }
	}
	return null;
    }
    /**
     * Follows the wire outward from each of its ends through connected wires until it reaches a
     * visible marker, collecting every wire into pathBuffer with pick first. For markers P, n1,
     * n2, Q joined by W1 (P-n1), W2 (n1-n2) and W3 (n2-Q), with only P and Q visible, picking W2
     * gives W2, W1, W3.
     */
    public final Vector tracePath(Palette pick) {
	Marker2 start = pick.start;
	Marker2 end = pick.end;
	pathBuffer.removeAllElements();
	pathBuffer.addElement(pick);
	Palette current = pick;
	while (!start.isVisible()) {
	    current =
		findConnectedWire(current, start);
	    if (current != null) {
		pathBuffer.addElement(current);
		if (current.start == start) {
		    start = current.end;
		} else if (current.end == start) {
		    start = current.start;
		}
	    }
	}
	current = pick;
	while (!end.isVisible()) {
	    current = 
		findConnectedWire(current, end);
	    if (current != null) {
		pathBuffer.addElement(current);
		if (current.start == end) {
		    end = current.end;
		} else if (current.end == end) {
		    end = current.start;
		}
	    }
	}
	return pathBuffer;
    }    
    /**
     * recompute is called on each wire of the traced path; the local list here is pathBuffer, not
     * the wires field.
     */
    public final void recomputeWire(Palette wire) {
	Vector wires = tracePath(wire);
	for (int i=0; i<wires.size(); i++) {
	    Palette foreach = (Palette)wires.elementAt(i);
	    foreach.recompute();
	}
    }
    /**
     * After a removal, i is stepped back so the element shifted into that index is checked too.
     * Only gadget removals set dirty, and rebuildNodes then refreshes ports, nodes and targets.
     */
    public final void removeMarked() {
	for (int i=0; i<gadgets.size(); i++) {
	    HardwareBlock gadget =
		(HardwareBlock)gadgets.elementAt(i);
	    if (gadget.marked) {
		gadgets.remove(gadget);
		i--;
		dirty = true;
	    }
	}
	for (int i=0; i<wires.size(); i++) {
	    Palette wire =
		(Palette)wires.elementAt(i);
	    if (wire.marked) {
		wires.remove(wire);
		i--;
	    }
	}
	rebuildNodes();
    }
    /**
     * Gadget ports are updated first. Then every wire's signal and end targets are cleared, and
     * nodes is refilled with each non-Ground end exactly once. propagateStates then fills the
     * targets again from whatever getTarget reports.
     */
    public final void rebuildNodes() {
	for (int i=0; i<gadgets.size(); i++) {
	    HardwareBlock gadget =
		(HardwareBlock)gadgets.elementAt(i);
	    gadget.updatePorts();
	}
	nodes.removeAllElements();

	for (int i=0; i<wires.size(); i++) {
	    Palette wire = 
		(Palette)wires.elementAt(i);
	    wire.signal = null;
	    wire.start.target = null;
	    wire.end.target = null;
	    if (!nodes.contains(wire.start) &&
		!(wire.start instanceof Ground)) {
		nodes.addElement(wire.start);
	    }
	    if (!nodes.contains(wire.end) &&
		!(wire.end instanceof Ground)) {
		nodes.addElement(wire.end);
	    }
	}
	propagateStates();
    }
    public final void exportGeo() {
	if (hoveredGadget instanceof GeoExport) {
	    exportTo(hoveredGadget);
	}
    }

    
    /**
     * Builds an ArrowToggleIcon around the gadget and runs its setup calls in this order. Each
     * output is then inserted into the document, and the same array goes to the construction.
     * Finally the gadget is linked to the document and the icon, the change tracker is flushed and
     * the document event is fired.
     */
    private void exportTo(HardwareBlock newHover) {
	ArrowToggleIcon toggler =
	    new ArrowToggleIcon();
	toggler.state = newHover;
	toggler.fromDefinition(new ElementStore());
	toggler.getOutputElements();
	toggler.reset();
	toggler.refresh();
	toggler.getArgumentCount();
	PGElement[] cache = 
	    toggler.outputs;
	for (int i=0; i<cache.length; i++) {
	    document.insertElement(cache[i]);
	}
	document.construction.setElements(cache);
	((GeoExport)newHover).circuit = 
	    document;
	((GeoExport)newHover).target = toggler;
	document.changeTracker.flush();
	ConstructionKernel.eventBus.fire(document);
    }

    
    /**
     * The reader's side of a wire that writeTo wrote (Palette.write): each end is the port or
     * the node with that id, or else a new node at the given position that takes the id, so
     * that the wires read after it find it too. The wire is joined as the editor joins one: its
     * nodes are added and the targets propagated, while the ports keep the values that the
     * circuit, which runs while the file is read, has written (a gate writes its output only when
     * it changes).
     */
    public final void addWire(int startId, int startX, int startY, int endId, int endX, int endY) {
	Palette wire = new Palette();
	wire.start = findMarker(startId, startX, startY);
	wire.end = findMarker(endId, endX, endY);
	wires.addElement(wire);
	Marker2[] ends = {wire.start, wire.end};
	for (int i=0; i<ends.length; i++) {
	    if (!nodes.contains(ends[i]) && !(ends[i] instanceof Ground)) {
		nodes.addElement(ends[i]);
	    }
	}
	propagateStates();
    }

    /**
     * Looks first at ports of gadgets not marked unplaced, then at wire ends already read, so a
     * port wins over a node with the same id. Only when nothing matches is a new node made at (x,
     * y), with its id set through HardwareBlock.readId.
     */
    private Marker2 findMarker(int id, int x, int y) {
	for (int i=0; i<gadgets.size(); i++) {
	    HardwareBlock gadget = (HardwareBlock)gadgets.elementAt(i);
	    Vector[] ports = {gadget.inputPorts, gadget.outputPorts};
	    for (int j=0; j<ports.length; j++) {
		for (int k=0; k<ports[j].size(); k++) {
		    Marker2 port = (Marker2)ports[j].elementAt(k);
		    if (!gadget.unplaced && port.id == id) {
			return port;
		    }
		}
	    }
	}
	for (int i=0; i<wires.size(); i++) {
	    Palette wire = (Palette)wires.elementAt(i);
	    if (wire.start.id == id) {
		return wire.start;
	    }
	    if (wire.end.id == id) {
		return wire.end;
	    }
	}
	Marker2 node = new Marker2();
	node.setPosition(x, y);
	node.id = HardwareBlock.readId(id);
	return node;
    }

    /**
     * updateStates first gives every wire end its id. Gadgets are written before wires so that, on
     * reading, their ports already exist when findMarker looks for them.
     */
    public final void writeTo(PrintWriter out) {
	updateStates();
	for (int i=0; i<gadgets.size(); i++) {
	    HardwareBlock gadget =
		(HardwareBlock)gadgets.elementAt(i);
	    gadget.writeHardware(out);
	}
	for (int i=0; i<wires.size(); i++) {
	    Palette wire = (Palette)wires.elementAt(i);
	    
	    wire.write(out);
	}
    }
}
