package app.geometry;

import java.util.Vector;

/**
 * Drives what moves by itself in a kernel: the physics simulation, which it steps every tick while
 * it runs, and the tick listeners, which it calls every tick. Animations it hands to the kernel's
 * animation collection, which runs them. View ports show their animation controls while it is
 * active.
 */
public final class SimulationController extends TimedJob implements TreeNode {
    /** milliseconds between ticks */
    private static final long TICK = 20L;

    /** the simulation this controller steps */
    public ModeHandler simulation;

    private ConstructionKernel kernel;

    private AnimationCollection animations;

    private Vector tickListeners = new Vector();

    private boolean running = false;

    private boolean scheduled = false;

    /** whether animations were handed to the collection since the last clearComponents */
    private boolean animated = false;

    private static final TreeNode[] NO_CHILDREN = new TreeNode[0];

    public SimulationController(ConstructionKernel kernel) {
        this.kernel = kernel;
    }

    public final void attach(AnimationCollection animations) {
        this.animations = animations;
    }

    /**
     * Makes the simulation the one this controller steps; it is not started.
     */
    public final void attachPrimary(ModeHandler simulation) {
        this.simulation = simulation;
        this.running = false;
    }

    /**
     * Steps the given simulation from the next tick on, and sets the animation state to play.
     */
    public final synchronized void activate(ModeHandler simulation) {
        this.simulation = simulation;
        this.running = true;
        // the controls the ports show then say that it plays
        if (this.animations != null) {
            this.animations.animationState.setValue(0);
        }
        ensureScheduled();
    }

    /**
     * Hands an animation to the animation collection.
     */
    public final void addComponent(Animation animation) {
        if (this.animations != null) {
            this.animations.addAnimation(animation);
            this.animated = true;
        }
    }

    /**
     * Forgets the simulation and the animations; the tick listeners stay.
     */
    public final synchronized void clearComponents() {
        this.running = false;
        this.simulation = null;
        this.animated = false;
    }

    public final synchronized void add(TickListener listener) {
        if (!this.tickListeners.contains(listener)) {
            this.tickListeners.addElement(listener);
        }
        ensureScheduled();
    }

    public final synchronized void remove(TickListener listener) {
        this.tickListeners.removeElement(listener);
    }

    /**
     * True while a simulation is stepped or there are animations, so that the view ports show the
     * controls that play, pause and stop them (also while they are stopped).
     */
    public final boolean isActive() {
        return (this.running && this.simulation != null && this.simulation.isRunning())
            || this.animated;
    }

    private void ensureScheduled() {
        if (!this.scheduled) {
            this.scheduled = true;
            ConstructionKernel.eventBus.scheduleAfter(this, TICK);
        }
    }

    /**
     * One tick: the simulation advances by one unit of time, scaled by the animation speed (at
     * most 1), and the tick listeners run; then the views are redrawn. A tick is the unit of
     * simulated time, as it is for the animations' simulation time, which advances with it: the
     * behaviours' parameters are per tick (a mass's speed limit of 0.1, a motor's phase step of
     * up to 0.1 turns, a velocity arrow scaled by 0.05). The simulation is stepped only while the
     * animation state is play (0); the ports' pause (1) and stop (2) buttons halt it.
     */
    public final void execute() {
        boolean stepped = false;
        if (this.running && this.simulation != null && this.simulation.isRunning()
            && (this.animations == null || this.animations.animationState.value == 0)) {
            double speed = this.animations != null ? this.animations.animSpeed.value : 1.0;
            this.simulation.step(speed);
            if (this.animations != null) {
                this.animations.advanceSimTime(speed, this.kernel, 1.0);
            }
            stepped = true;
        }
        Object[] listeners = this.tickListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((TickListener) listeners[i]).onTick();
        }
        if (stepped || !this.tickListeners.isEmpty()) {
            this.kernel.beginMove();
            ConstructionKernel.eventBus.fire(this.kernel);
        }
    }

    /**
     * Ticks go on while there is a simulation to step or a tick listener.
     */
    public final synchronized long getDelay() {
        if ((this.running && this.simulation != null) || !this.tickListeners.isEmpty()) {
            return TICK;
        }
        this.scheduled = false;
        return -1L;
    }

    public final synchronized void cancel() {
        this.scheduled = false;
    }

    public final TreeNode[] getChildren() {
        return NO_CHILDREN;
    }

    public final Vector listChildren() {
        return new Vector();
    }

    /**
     * The controller has no attributes of its own.
     */
    public final Object evaluate(AbstractAttribute attribute, GeometryFormatter formatter) throws EvalError {
        throw new EvalError(this, attribute, null);
    }

    public final void visitWith(AbstractAttribute attribute, ValueConverter value) throws ParseFailure, EvalError {
        throw new EvalError(this, attribute, value);
    }
}
