package app.geometry;

import de.telnetec.animations.Environment;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Motor;
import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The physics simulation of a kernel. Behaviours (masses, springs, environments, motors, floors
 * ...) are registered on numbered levels; the levels fix the order in which they are called, an
 * element on several levels being called at the last of them. Each step integrates the motion of
 * the masses with the classical fourth order Runge-Kutta method through the hooks of Element:
 * setWidth starts a step, onDraw saves the state, setHeight gives the stage time, onDetach adds
 * forces, setLevel stores a stage's derivatives, applyValues sets a state from them, onUpdate
 * corrects the state after the step (collisions) and onEnter carries it over to the geometry.
 * As a SaveContext it gives the behaviours what they need to write themselves.
 */
public final class ModeHandler extends SaveContext implements TreeNode {
    /** stage times of the Runge-Kutta method, as fractions of the step */
    private static final double[] STAGE_TIMES = {0.0, 0.5, 0.5, 1.0};

    /** weights by which each stage's state is made from the derivatives of the stages before */
    private static final double[][] STAGE_WEIGHTS = {{}, {0.5}, {0.0, 0.5}, {0.0, 0.0, 1.0}};

    private static final double[] FINAL_WEIGHTS = {1.0 / 6.0, 1.0 / 3.0, 1.0 / 3.0, 1.0 / 6.0};

    /**
     * steps per call of step: a tick of the controller is one unit of time, so a step is half a
     * unit, which is what a dragged mass's speed assumes (Mass.onEnter takes half the way made
     * over the last four steps)
     */
    private static final int SUBSTEPS = 2;

    /** the mode that runs the simulation */
    public AbstractMode owner;

    /** the point the user drags, or null; its mass follows the point instead of moving it */
    public PGElement movingElement;

    /** the environment of a scene read from a file */
    public Environment layoutHelper;

    /** the motor of a scene read from a file */
    public Motor modeSwitch;

    /** the registered masses */
    public Vector masses = new Vector();

    private ConstructionKernel kernel;

    private boolean running = false;

    private PGElement lastMoving;

    private static final TreeNode[] NO_CHILDREN = new TreeNode[0];

    public ModeHandler(ConstructionKernel kernel) {
        this.kernel = kernel;
        this.levels = new Vector[6];
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i] = new Vector();
        }
    }

    /**
     * Makes kernel the owner of the simulation and of every registered behaviour.
     */
    public final void activate(ConstructionKernel kernel) {
        this.kernel = kernel;
        for (int i = 0; i < this.elements.size(); i++) {
            ((Element) this.elements.elementAt(i)).owner = kernel;
        }
    }

    /**
     * Stops the simulation and forgets all behaviours.
     */
    public final void deactivate(ConstructionKernel kernel) {
        stop();
        this.elements.removeAllElements();
        this.masses.removeAllElements();
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i].removeAllElements();
        }
        this.movingElement = null;
        this.lastMoving = null;
    }

    /**
     * Puts a behaviour on a level; a negative level is ignored.
     */
    public final void register(Element element, int level) {
        if (level < 0) {
            return;
        }
        if (level >= this.levels.length) {
            Vector[] grown = new Vector[level + 1];
            System.arraycopy(this.levels, 0, grown, 0, this.levels.length);
            for (int i = this.levels.length; i < grown.length; i++) {
                grown[i] = new Vector();
            }
            this.levels = grown;
        }
        if (!this.levels[level].contains(element)) {
            this.levels[level].addElement(element);
        }
        if (!this.elements.contains(element)) {
            this.elements.addElement(element);
        }
        if (element instanceof Mass && !this.masses.contains(element)) {
            this.masses.addElement(element);
        }
        element.owner = this.kernel;
    }

    /**
     * Takes a behaviour out of the simulation, e.g. when its element is deleted.
     */
    public final void release(Element element) {
        if (this.running) {
            element.onStop();
        }
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i].removeElement(element);
        }
        this.elements.removeElement(element);
        this.masses.removeElement(element);
    }

    /**
     * Every behaviour takes its start state from the geometry.
     */
    public final void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        Vector order = order();
        for (int i = 0; i < order.size(); i++) {
            ((Element) order.elementAt(i)).reset();
        }
    }

    public final void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
        Vector order = order();
        for (int i = 0; i < order.size(); i++) {
            ((Element) order.elementAt(i)).onStop();
        }
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Advances the simulation by time, in SUBSTEPS steps. When the user has just let go of a point,
     * the behaviours are told first (onRelease).
     */
    public final void step(double time) {
        if (!this.running) {
            return;
        }
        Vector order = order();
        if (this.lastMoving != null && this.movingElement == null) {
            for (int i = 0; i < order.size(); i++) {
                ((Element) order.elementAt(i)).onRelease();
            }
        }
        this.lastMoving = this.movingElement;
        double h = time / SUBSTEPS;
        for (int s = 0; s < SUBSTEPS; s++) {
            integrate(order, h);
        }
    }

    private void integrate(Vector order, double h) {
        int n = order.size();
        for (int i = 0; i < n; i++) {
            ((Element) order.elementAt(i)).setWidth(h);
        }
        for (int i = 0; i < n; i++) {
            ((Element) order.elementAt(i)).onDraw();
        }
        for (int stage = 0; stage < STAGE_TIMES.length; stage++) {
            if (stage > 0) {
                for (int i = 0; i < n; i++) {
                    ((Element) order.elementAt(i)).applyValues(h, stage, STAGE_WEIGHTS[stage]);
                }
            }
            for (int i = 0; i < n; i++) {
                ((Element) order.elementAt(i)).setHeight(STAGE_TIMES[stage]);
            }
            for (int i = 0; i < this.masses.size(); i++) {
                ((Mass) this.masses.elementAt(i)).clearForces();
            }
            for (int i = 0; i < n; i++) {
                ((Element) order.elementAt(i)).onDetach();
            }
            for (int i = 0; i < n; i++) {
                ((Element) order.elementAt(i)).setLevel(stage);
            }
        }
        for (int i = 0; i < n; i++) {
            ((Element) order.elementAt(i)).applyValues(h, FINAL_WEIGHTS.length, FINAL_WEIGHTS);
        }
        for (int i = 0; i < n; i++) {
            ((Element) order.elementAt(i)).onUpdate();
        }
        for (int i = 0; i < n; i++) {
            ((Element) order.elementAt(i)).onEnter();
        }
    }

    /**
     * The behaviours level by level; one on several levels comes at the last of them.
     */
    private Vector order() {
        Vector order = new Vector();
        for (int l = 0; l < this.levels.length; l++) {
            for (int i = 0; i < this.levels[l].size(); i++) {
                Object element = this.levels[l].elementAt(i);
                order.removeElement(element);
                order.addElement(element);
            }
        }
        return order;
    }

    /**
     * Writes every behaviour, in registration order, so that one can refer to another by its
     * index in elements.
     */
    public final void writeTo(PrintWriter out) {
        for (int i = 0; i < this.elements.size(); i++) {
            ((Element) this.elements.elementAt(i)).writeTo(out, this);
        }
    }

    public final TreeNode[] getChildren() {
        return NO_CHILDREN;
    }

    public final Vector listChildren() {
        return new Vector();
    }

    /**
     * The simulation has no attributes of its own.
     */
    public final Object evaluate(AbstractAttribute attribute, GeometryFormatter formatter) throws EvalError {
        throw new EvalError(this, attribute, null);
    }

    public final void visitWith(AbstractAttribute attribute, ValueConverter value) throws ParseFailure, EvalError {
        throw new EvalError(this, attribute, value);
    }
}
