package app.geometry;

/**
 * The kernel and the view port a menu bar is built for.
 */
public final class Host {
    public ConstructionKernel context;
    public ViewPort view;

    public Host(ConstructionKernel context, ViewPort view) {
        this.context = context;
        this.view = view;
    }
}
