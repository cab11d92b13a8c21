package app.geometry;

/**
 * Runs the "Tick" script of a kernel on every tick of its simulation controller.
 */
public final class TickListener {
    private ConstructionKernel kernel;

    public final void bind(ConstructionKernel kernel) {
        this.kernel = kernel;
    }

    /**
     * Called by SimulationController once per tick; does nothing before bind.
     */
    public final void onTick() {
        if (this.kernel != null) {
            this.kernel.beginFrame();
            this.kernel.construction.showMessage(this.kernel.drawer, "tick");
        }
    }
}
