package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the graph algorithms that run on a construction. The vertices of the graph are points
 * whose user attribute "vertex" is "v", the edges are elements whose attribute "edge" is "u" (see
 * Construction.buildGraph). The graph modes tell the current algorithm of new vertices and edges
 * and call invalidate after every change; the Step action calls refresh, which runs the algorithm
 * in a thread of its own, or lets a single-stepped run go on by one step.
 */
public abstract class AbstractGraphAlgorithm implements TreeNode {

    public static final AbstractAttribute FLASH = new NodeVisitable(7, 0, 0, 58);
    public static final AbstractAttribute SINGLE_STEP = new NodeVisitable(7, 0, 1, 59);
    public static final AbstractAttribute WAIT_TIME = new IntRangeParameter(7, 0, 2, 60, 0, 5000);
    public static final AbstractAttribute RANDOMNESS = new NodeVisitable(7, 0, 3, 61);

    public static Vector attributeList = new Vector();

    static {
        attributeList.add(FLASH);
        attributeList.add(SINGLE_STEP);
        attributeList.add(WAIT_TIME);
        attributeList.add(RANDOMNESS);
    }

    private static final TreeNode[] NO_CHILDREN = new TreeNode[0];

    public ConstructionKernel kernel;
    /** Whether highlight and blink flash elements. */
    public boolean flash = Preferences.getBoolean("graphalg.flash", true);
    /** Whether each refreshView of a run waits for the next refresh call. */
    public boolean singleStep = Preferences.getBoolean("graphalg.singlestep", false);
    /** Pause in ms after each refreshView of a run that is not single-stepped. */
    public int waitTime = Preferences.getInt("graphalg.waittime", 300);
    /** Whether vertices and incident edges are visited in random order. */
    public boolean weighted = Preferences.getBoolean("graphalg.randomness", false);

    /** Default values of the user attributes of edges, such as "weight". */
    private Hashtable edgeDefaults = new Hashtable();
    private StackView stack;
    private Thread worker;
    private boolean stepWanted;

    public AbstractGraphAlgorithm() {
        edgeDefaults.put("weight", "1");
    }

    /** Thrown inside a run that was invalidated, to end it. */
    private static final class Cancelled extends RuntimeException {
    }

    public abstract Color getVertexColor();

    public abstract Color getEdgeColor();

    public abstract Color getStartColor();

    /** Colours the graph and its vertices before a run. */
    public abstract void prepareGraph();

    /** Runs the algorithm on getLocus(); calls refreshView after each step it wants shown. */
    public abstract void run();

    public Vector listChildren() {
        return attributeList;
    }

    public TreeNode[] getChildren() {
        return NO_CHILDREN;
    }

    public Object evaluate(AbstractAttribute a, GeometryFormatter visitor) throws EvalError {
        switch (a.ordinal) {
        case 58:
            return PGElement.toBoolean(flash);
        case 59:
            return PGElement.toBoolean(singleStep);
        case 60:
            return new Integer(waitTime);
        case 61:
            return PGElement.toBoolean(weighted);
        }
        throw new EvalError(this, a, null);
    }

    public void visitWith(AbstractAttribute a, ValueConverter visitor) throws ParseFailure, EvalError {
        switch (a.ordinal) {
        case 58:
            flash = visitor.asBoolean();
            return;
        case 59:
            singleStep = visitor.asBoolean();
            return;
        case 60:
            waitTime = visitor.asInt();
            return;
        case 61:
            weighted = visitor.asBoolean();
            return;
        }
        throw new EvalError(this, a, visitor);
    }

    /**
     * Makes this the algorithm of the kernel's construction and colours its graph.
     */
    public void install(ConstructionKernel kernel) {
        this.kernel = kernel;
        prepareGraph();
        refreshView();
    }

    /** The graph of the construction as it is now. */
    public final Graph getLocus() {
        return kernel.construction.buildGraph(kernel, this);
    }

    /**
     * Removes what an earlier run left in the construction: the view of its stack.
     */
    public final void resetDependencies() {
        if (stack != null) {
            PGElement[] shown = stack.getOutput();
            for (int i = 0; shown != null && i < shown.length; i++)
                kernel.deleteElement(shown[i]);
            stack = null;
        }
    }

    /**
     * A new stack, shown in the construction until the next resetDependencies.
     */
    public final StackView createStack() {
        resetDependencies();
        LabelRenderer view = new LabelRenderer();
        view.setConstruction(kernel.construction);
        PGElement[] shown = view.getOutputElements();
        // The stack's picture floats with its top left corner near that of the first view.
        if (kernel.portList.count() > 0) {
            Vec corner = new Vec();
            kernel.portList.viewAt(0).coordinates.toWorld(10.0, 10.0, corner);
            view.graphic.setFloating(corner);
        }
        for (int i = 0; i < shown.length; i++)
            kernel.addElement(shown[i]);
        stack = view;
        return view;
    }

    /** The first vertex marked as start vertex, or null. */
    public final ElementWrapper findStartVertex(Graph graph) {
        VertexSequence vertices = graph.build();
        while (vertices.hasNext()) {
            ElementWrapper v = vertices.nextVertex();
            if (v.isStartVertex())
                return v;
        }
        return null;
    }

    public final void setStartVertex(ElementWrapper vertex) {
        setStartVertex(vertex.element.element);
    }

    /**
     * Makes element the only start vertex of the graph.
     */
    public final void setStartVertex(PGElement element) {
        VertexSequence vertices = getLocus().build();
        while (vertices.hasNext()) {
            PGElement v = vertices.nextVertex().element.element;
            if ("t".equals(v.getUserAttribute("startvertex"))) {
                v.setUserAttribute("startvertex", "f");
                updateColor(v);
            }
        }
        element.setUserAttribute("startvertex", "t");
        updateColor(element);
    }

    /** Makes the point a vertex of the graph. */
    public final void addVertex(Point2 point) {
        point.setUserAttribute("vertex", "v");
        updateColor(point);
    }

    /** Makes the line an edge of the graph. */
    public final void addEdge(LineElement line) {
        line.setUserAttribute("edge", "u");
        styleEdge(line);
    }

    /**
     * Makes a point a vertex, so the lines it is incident with take it as an end; other elements
     * are left as they are. Returns the element to use in place of the one given.
     */
    public PGElement insertVertexOnLines(PGElement element) {
        if (element instanceof Point2 && !(element instanceof LineElement))
            addVertex((Point2) element);
        return element;
    }

    /** Gives an input element that a graph mode is building the look of a vertex. */
    public void addElement(PGElement element) {
        updateColor(element);
    }

    /** Gives an element that a graph mode places as its result the look of an edge. */
    public void registerElement(PGElement element) {
        styleEdge(element);
    }

    /** The default value of an edge's user attribute, or null. */
    public final String getAttribute(String name) {
        return (String) edgeDefaults.get(name);
    }

    public void styleEdge(PGElement element) {
        if (element.appearance != null)
            element.appearance.setColor(getEdgeColor());
    }

    public void updateColor(PGElement element) {
        if (element.appearance != null)
            element.appearance.setColor("t".equals(element.getUserAttribute("startvertex"))
                    ? getStartColor() : getVertexColor());
    }

    public final void highlight(ElementWrapper vertex, Color color, int time) {
        if (flash)
            vertex.highlight(color, time);
    }

    public final void blink(Edge edge, Color color, int time) {
        if (flash)
            edge.element.flash(color, time, 3);
    }

    /**
     * Ends a run in progress and colours the graph afresh.
     */
    public void invalidate() {
        synchronized (this) {
            if (worker != null) {
                worker.interrupt();
                worker = null;
                notifyAll();
            }
        }
        if (kernel != null) {
            prepareGraph();
            ConstructionKernel.eventBus.fire(kernel);
        }
    }

    /**
     * Starts a run, or lets a single-stepped run go on by one step.
     */
    public void refresh() {
        synchronized (this) {
            if (worker != null) {
                stepWanted = true;
                notifyAll();
                return;
            }
            worker = new Run();
            stepWanted = false;
            worker.start();
        }
    }

    /** The thread of one run. */
    private final class Run extends Thread {
        Run() {
            super("GraphAlgorithm");
        }

        public final void run() {
            try {
                AbstractGraphAlgorithm.this.run();
            } catch (Cancelled c) {
                // invalidated: the next refresh starts anew
            } finally {
                finished(this);
            }
        }
    }

    private synchronized void finished(Thread t) {
        if (worker == t)
            worker = null;
    }

    /**
     * Shows the state of the run. Inside a run this then waits, for the next refresh when single
     * stepping or else for waitTime ms, and ends the run if it was invalidated meanwhile.
     */
    public final void refreshView() {
        if (kernel != null)
            ConstructionKernel.eventBus.fire(kernel);
        Thread me = Thread.currentThread();
        synchronized (this) {
            if (!(me instanceof Run))
                return;
            if (me != worker)
                throw new Cancelled();
            try {
                if (singleStep) {
                    while (!stepWanted && me == worker)
                        wait();
                    stepWanted = false;
                } else if (waitTime > 0) {
                    wait(waitTime);
                }
            } catch (InterruptedException e) {
                throw new Cancelled();
            }
            if (me != worker)
                throw new Cancelled();
        }
    }
}
