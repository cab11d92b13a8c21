package app.geometry;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.geometry.PGElement;

/**
 * The animation an applet runs by itself: a mover driven along a road, optionally leaving the
 * trace of a tracer element.
 */
public final class Animator {
    private ConstructionKernel kernel;

    public Animator(ConstructionKernel kernel) {
        this.kernel = kernel;
    }

    /**
     * Adds the animation of mover along road to the construction and the kernel's animations.
     * speed becomes the animation speed; 1 is normal.
     */
    public final void setup(PGElement mover, PGElement road, PGElement tracer, int speed) {
        PGElement animation = this.kernel.runCommand(new AnimationAlg(), new PGElement[] {mover, road}, true);
        this.kernel.addAnimation(animation);
        if (tracer != null) {
            tracer.traceEnabled = true;
        }
        this.kernel.secondaryMode.animSpeed.setValue(speed);
    }

    /**
     * State 0 of the animation collection plays the animations.
     */
    public final void startAnimation() {
        this.kernel.secondaryMode.animationState.setValue(0);
    }

    /**
     * Back to state 2, in which the collection starts: nothing plays.
     */
    public final void stopAnimation() {
        this.kernel.secondaryMode.animationState.setValue(2);
    }
}
