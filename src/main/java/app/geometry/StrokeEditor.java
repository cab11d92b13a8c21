/*
 * Links a set of Analysator modes and Distiller painters to a ViewPort through one shared
 * AnalyzerContext. setModes hands every mode the current transform and gathers their controls.
 * rebuildTransform replaces the context, passes it to modes and controls, and reattaches the
 * painters through attachTo. A press goes to the first PortMouseHandler that consumes it, and
 * later drag and release events go to that same handler. enter picks the strategy from the
 * argument, so setArgument comes before enter.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.Vector;

public abstract class StrokeEditor extends AbstractMode {

    private static final Logger log =
        Logger.fromName("de.telnetec.strokes.ScribbleMode");

    private AnalysatorPainter painter = new AnalysatorPainter(this);

    private DragTool2 selectHandler = new DragTool2();

    /**
     * The order matters: selectHandler is asked before the draw handler on each press.
     */
    private PortMouseHandler[] handlers = new PortMouseHandler[] {
        selectHandler, new DrawHandler(this)
    };
    private PortMouseHandler activeHandler;

    public Analysator activeMode;
    private Analysator[] modes;
    private Distiller[] objects;
    public AnalysisResult[] controls;
    public Refreshable2 strategy;

    public AnalyzerContext transform;

    public ViewPort pendingView;
    
    private boolean debug;
    private String argument;
    private PGElement hoveredElement;

    /**
     * Picks the mode with the highest getParamCount above 0, and an earlier mode wins a tie.
     * Counts 2, 3, 3 choose the second mode; if every count is 0 or less, activeMode becomes null.
     */
    final public void chooseActiveMode() {
	int prio = 0;
	Analysator best = null;
	for (int i=0; i<modes.length; i++) {
	    Analysator mode = modes[i];
	    int modePriority = mode.getParamCount();
	    log.debug
		(mode.getSimpleName() + ": " + modePriority);
	    if (modePriority > prio) {
		prio = modePriority;
		best = mode;
	    }
	}
	activeMode = best;
    }
    /**
     * First calls detachFrom, which removes the distillers that createObjects returns and the
     * painter. It then gives each current distiller the transform and adds it, with the painter
     * added last.
     */
    public final void attachTo(final ViewPort view) {
        detachFrom(view);
        for (int i=0; i<objects.length; i++) {
            objects[i].handle(transform);
            view.addPainter(objects[i]);
        }
        view.addPainter(painter);
    }
    public final void detachFrom(final ViewPort view) {
        final Distiller[] objects = createObjects();
        for (int i=0; i<objects.length; i++) {
            view.removePainter(objects[i]);
        }
        view.removePainter(painter);
    }
    /**
     * If a view was kept pending by a debug release, the new distillers are attached and shown on
     * it at once.
     */
    public final void setObjects(Distiller[] distillers) {
        objects = distillers;
        if (pendingView != null) {
            attachTo(pendingView);
            pendingView.invalidate();
            pendingView.repaint();
        }    
    }
    public final void setModes(Analysator[] ghafs) {
        modes = ghafs;
        selectHandler.clickDetector = null;
        for (int i=0; i<modes.length; i++) {
            Analysator aMode = modes[i];
            aMode.setContext(transform);
            // The name is compared with ==, by reference, so only a mode whose getSimpleName
            // returns the same String object as this literal becomes the click detector. If there
            // is none, clickDetector stays null.
            if (aMode.getSimpleName() ==
                "SelectA") {
                selectHandler.clickDetector = (SelectableMode) aMode;
            }
        }
        pendingView = null;
	controls = collectControls(modes);
    }
    
    /**
     * Merges every mode's controls, dropping any already present by equals and keeping first-seen
     * order; modes with [a, b] and [b, c] give [a, b, c].
     */
    public static final AnalysisResult[] collectControls(Analysator[] modes) {
	Vector result = new Vector();
	for (int i=0; i<modes.length; i++) {
	    AnalysisResult[] ctrls = modes[i].getArgTypes();
	    for (int j=0; j<ctrls.length; j++) {
		if (!result.contains(ctrls[j]))
		    result.addElement(ctrls[j]);
	    }
	}
	AnalysisResult[] controls =
	    new AnalysisResult[result.size()];
	for (int i=0; i<result.size(); i++) {
	    controls[i] = (AnalysisResult)result.elementAt(i);
	}
	return controls;
    }
    /**
     * Needs modes and controls from setModes. The old context is disposed before the new one is
     * handed to every mode and control.
     */
    public final void rebuildTransform(final ViewPort view) {
        if (transform != null) transform.dispose();
        transform = new AnalyzerContext(view);
        for (int i=0; i<modes.length; i++) {
            Analysator iMode = modes[i];
            iMode.setContext(transform);
        }
        attachTo(view);
	for (int i=0; i<controls.length; i++) {
	    controls[i].setTransform(transform);
	}
    }
    public final void refreshPainter() {
        painter.setAnalysis(kernel);
    }

    /**
     * The first handler whose consume returns true becomes activeHandler and also receives the
     * drag and release events that follow.
     */
    public final void mousePressed(final MouseEvent event, final Vec v, final ViewPort view) {
        activeHandler = null;
        for (int i=0; i<handlers.length; i++) {
            PortMouseHandler handler = handlers[i];
            if (handler.consume(event, v, view)) {
                activeHandler = handler;
                break;
            }
        }
        activeHandler.onPress(event, v, view, kernel);
    }    
    /**
     * In debug mode the view is kept in pendingView for setObjects and exit. Otherwise the
     * distillers are removed at once, and the painter is removed on a separate thread.
     */
    public final void mouseReleased(final MouseEvent event, final Vec v, final ViewPort view) {
        activeHandler.onDrag(event, v, view);
        if (debug) {
            pendingView = view;
        } else {
            for (int i=0; i<objects.length; i++) {
                view.removePainter(objects[i]);
            }
            final AnalyzerContext currentTransform = transform;
            // after 1.5 s, remove the painter unless the transform was rebuilt meanwhile
            new Thread(new Runnable() {
                    private final AnalyzerContext transform;
		    private final ViewPort dragView;
                    private final StrokeEditor owner;
                    public final void run() {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException ie) {
                        }
                        if (transform == getTransform(owner)) {
			    dragView.removePainter(getPainter(owner));
                            dragView.repaint();
                        }
                    }
                    {
                        // The instance initializer runs when the Runnable is built, capturing the
                        // editor, the transform current at release and the view.
                        owner = StrokeEditor.this;
                        transform = currentTransform;
			dragView = view;
                    }
                }).start();

        }
    }
    public final void mouseDragged(final MouseEvent event, final Vec v, final ViewPort view) {
        activeHandler.onRelease(event, v, view);
    }
    public final void mouseClicked(MouseEvent event, Vec v, ViewPort view) {
    }
    /**
     * When the pointer leaves the element it last hovered, that element's highlight is cleared. A
     * newly hovered element is highlighted only if its changed flag is false. The kernel event
     * fires on every move over an element.
     */
    public final void mouseMoved(MouseEvent event, Vec v, ViewPort view) {
        int y = event.getY();
        DrawableElement hit = view.findElementNear
            (event.getX(), y);
        if (hoveredElement != null &&
            (hit == null ||
             hoveredElement != hit.element)
            ) {
            hoveredElement.appearance.highlighted = false;
            ConstructionKernel.eventBus.fire(kernel);
        }
        if (hit != null) {
            hoveredElement = hit.element;
        } else {
            hoveredElement = null;
        }
        if (hoveredElement != null) {
            hoveredElement.appearance.highlighted =
                !hoveredElement.changed;
            ConstructionKernel.eventBus.fire(kernel);
        }        
    }

    /**
     * Debug mode is on only when the argument equals "debug", ignoring case; it selects
     * AnalysisPanel, and otherwise SelectionPruner is used.
     */
    public final void enter() {
        super.enter();
        debug = argument != null && argument.toLowerCase().equals("debug");
        if (argument != null && debug) {
            strategy = new AnalysisPanel(this);
        } else {
            strategy = new SelectionPruner(this);
        }
        strategy.refresh();
    }
    /**
     * strategy is created in enter, so enter must run before this.
     */
    public final void exit() {
        if (pendingView != null) {
            detachFrom(pendingView);
        }
        strategy.reset();
    }

    /**
     * Filled on the first call to getAlgorithmClass and reused afterwards.
     */
    public static Class stringClass;    
    public final Class getAlgorithmClass() {
	if (stringClass == null) {
	    return stringClass = loadClass("java.lang.String");
	} else {
	    return stringClass;
	}
    }
    
    /**
     * Any non-String argument makes this cast throw ClassCastException.
     */
    public final void setArgument(Object arg) {
        argument = (String) arg;
    }
    /**
     * Gives the class name with the argument in parentheses, for example Name(debug), or empty
     * parentheses when there is no argument.
     */
    public final String describe() {
        return getClass().getName() + "(" 
            + ((argument != null) ? argument : "")
            + ")";
    }

    public abstract Analysator[] createModes();
    public abstract boolean[] createFlags();
    public abstract Distiller[] createObjects();
    public abstract boolean[] createEnabled();
    
    public static final AnalyzerContext getTransform(StrokeEditor editor) {
        return editor.transform;
    }
    public static final AnalysatorPainter getPainter(StrokeEditor editor) {
        return editor.painter;
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the same message.
     */
    public static final Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException cnf) {
	    throw new NoClassDefFoundError
		(cnf.getMessage());
	}
    }
}
