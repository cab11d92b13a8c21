/*
 * Keeps a list of animations and drives them in timed steps. Setting animationState to 0 while the
 * collection is not running marks it running and schedules it on the kernel's event bus with a
 * delay argument of 1. execute then runs heightScale steps of size widthScale; each step advances
 * the "simulationtime" variable and every animation by animSpeed divided by the step size. After
 * the steps it refreshes the toolbox and port lists and fires the event bus. getDelay keeps the
 * cycle alive while the state stays 0 and clears the running flag otherwise; the anonymous
 * observer reads and writes that flag through the static accessors.
 */
package app.geometry;

import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/** Collection of running animations. */
public final class AnimationCollection extends WidthHeightElement {
    private static final Logger LOG = Logger.fromName("de.telnetec.animations.AnimationCollection");

    /**
     * Holds Animation objects. addAnimation keeps out duplicates, and finishAll stops every entry
     * before emptying the list.
     */
    private Vector animations = new Vector();
    public final ObservableNumber animSpeed;
    /**
     * State 0 means playing. Only a change to 0 while the collection is not already running
     * schedules execution, so setting 0 repeatedly does not queue duplicate runs.
     */
    public final ObservableValue animationState = new ObservableValue("AnimationState", 2) {
        private final AnimationCollection owner;

        {
            this.owner = AnimationCollection.this;
        }

        public final synchronized void setValue(int state) {
            super.setValue(state);
            if (state == 0 && !AnimationCollection.isRunning(this.owner)) {
                AnimationCollection.setRunning(this.owner, true);
                ConstructionKernel.eventBus.scheduleAfter(this.owner, 1L);
            }

        }
    };
    private ConstructionKernel kernel;

    private boolean running = false;

    /**
     * Static setter so the anonymous observer can change the flag; returns the value it assigned.
     */
    public static final boolean setRunning(AnimationCollection collection, boolean running) {
        return collection.running = running;
    }

    /**
     * Each animation is stopped with the kernel before the list is cleared, so nothing stays
     * registered after being stopped.
     */
    public final void finishAll() {
        for (int i = 0; i < this.animations.size(); ++i) {
            Animation animation;
            (animation = (Animation) this.animations.elementAt(i)).stop(this.kernel);
        }

        this.animations.removeAllElements();
    }

    public AnimationCollection(ConstructionKernel kernel) {
        super();
        this.animSpeed = new ObservableNumber("AnimSpeed", 1.0);
        this.kernel = kernel;
    }

    /**
     * The contains check, which is equals-based, keeps each animation in the list at most once.
     */
    public final void addAnimation(Animation animation) {
        if (!this.animations.contains(animation)) {
            this.animations.add(animation);
        }

    }

    public final void removeAnimation(Animation animation) {
        if (this.animations.contains(animation)) {
            this.animations.removeElement(animation);
        }

    }

    private void step(double stepSize) {
        this.advanceSimTime(this.animSpeed.value / stepSize, this.kernel, stepSize);
        for (int i = 0; i < this.animations.size(); ++i) {
            Animation animation = (Animation) this.animations.elementAt(i);
            // Each animation receives the speed divided by the step size. Example: speed 1 and
            // step size 4 give 0.25. The simulation time is advanced once per step, before the loop.
            animation.advance(this.animSpeed.value / stepSize, this.kernel, stepSize);
        }

        // beginMove runs once per step, after every animation has been advanced for that step.
        this.kernel.beginMove();
    }

    public static final boolean isRunning(AnimationCollection animationCollection) {
        return animationCollection.running;
    }

    /**
     * Adds delta to the real part of the Complex obtained by evaluating the scene updater's
     * "simulationtime" variable. Without a scene updater it does nothing.
     */
    final void advanceSimTime(double delta, ConstructionKernel kernel, double stepSize) {
        if (kernel.sceneUpdater != null) {
            Variable variable;
            Complex time = (Complex) (variable = kernel.sceneUpdater.lookup("simulationtime")).evaluate();
            time.re += delta;
        }
    }

    public final void execute() {
        // Runs only while playing with at least one animation. Example: heightScale 3, widthScale
        // 4 and speed 1 give three steps of 0.25 each, so simulation time moves on by 0.75.
        if (this.animationState.value == 0 && this.animations.size() > 0) {
            for (int i = 0; i < this.heightScale; ++i) {
                this.step(this.widthScale);
            }

            // The toolbox is optional; port lists and the event bus are refreshed either way.
            if (this.kernel.toolbox != null) {
                this.kernel.toolbox.updateFromInputs(this.kernel);
            }

            this.kernel.portList.refresh();
            this.kernel.portList.refreshAll();
            ConstructionKernel.eventBus.fire(this.kernel);
        }
    }

    public final long getDelay() {
        // While playing this returns 20. Any other state clears running so that the observer
        // schedules again on the next change to 0, and the method returns -1.
        if (this.animationState.value == 0) {
            return 20L;
        } else {
            this.running = false;
            return -1L;
        }
    }

    /**
     * Writes script lines: setAcc from widthBits, setFrames from heightBits, then one addAnimation
     * line per non-null entry using that entry's toString.
     */
    public final void export(PrintWriter writer) {


        writer.println("kernel.setAcc(" + super.widthBits + ");");
        writer.println("kernel.setFrames(" + super.heightBits + ");");

        for (int i = 0; i < this.animations.size(); ++i) {
            if (this.animations.elementAt(i) != null) {
                writer.println("kernel.addAnimation(" + this.animations.elementAt(i) + ");");
            }
        }
    }

    public final void updateAll(ConstructionKernel kernel) {
        for (int i = 0; i < this.animations.size(); ++i) {
            ((Animation) this.animations.elementAt(i)).refresh(kernel);
        }

    }
}
