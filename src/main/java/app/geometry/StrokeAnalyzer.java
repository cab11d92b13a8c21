package app.geometry;

import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics;

/**
 * Base class for stroke analyzers.
 * <p>
 * Provides helpers to find or create points, join elements and create
 * midpoints in a construction.
 */
public abstract class StrokeAnalyzer implements Analysator {
    /** The context for this analyzer's execution */
    public AnalyzerContext context;
    /** Cached simple name of the class */
    private String simpleName;

    static {
        ClassHandle.fromName("de.telnetec.strokes.analyzer.AbstractAnalyzer");
        new Vec();
    }

    /**
     * Sets the analyzer context.
     *
     * @param configuration the AnalyzerContext to set
     */
    public void setContext(AnalyzerContext configuration) {
        context = configuration;
    }

    /**
     * Returns the label, or null.
     *
     * @return the label
     */
    public final String getLabel() {
        return null;
    }

    /**
     * Returns the tooltip, or null.
     *
     * @return the tooltip
     */
    public final String getTooltip() {
        return null;
    }

    /**
     * Returns the short name of this analyzer class.
     *
     * @return the simple class name
     */
    public String getSimpleName() {
        // Computed once and cached. "a.b.Foo" gives "Foo", and a name without a dot stays whole
        // because lastIndexOf returns -1.
        if(simpleName == null) {
            simpleName = getClass().getName();
            simpleName = simpleName.substring(simpleName.lastIndexOf('.') + 1);
        }
        return simpleName;
    }

    /**
     * Hit-tests the viewport for a point element, creating one if needed.
     *
     * @param viewPort the viewport to test against
     * @param kernel   the kernel
     * @param x        mouse x
     * @param y        mouse y
     * @return the hit or newly created FreePointElement
     */
    public static final FreePointElement getOrCreateElement(ViewPort viewPort, ConstructionKernel kernel, int x, int y) {
        // Find existing element near the point
        kernel.interactionHandler.clearAll();
        // The handler is reset first so hits from an earlier search don't remain.
        viewPort.drawRaw(kernel.interactionHandler, x, y);
        // The result is used without a null check. It must be a FreePointElement, or the casts
        // below fail.
        PGElement existing = kernel.interactionHandler.construct(kernel.construction.getCurrentMode());
        FreePointElement el;
        // Add the element if it has no name yet
        if(existing.name == null) {
            el = (FreePointElement)kernel.addElement(existing);
        } else {
            el = (FreePointElement)existing;
        }
        // Start scribble animation if not already present
        if(el.scribble == null) {
            Scribble sc = Scribble.randomScribble(((GridView)viewPort.coordinates).scale);
            el.startScribbleAnimation(sc, kernel);
        }
        return el;
    }

    /**
     * Joins two elements and notifies the event bus.
     *
     * @param ruler  the construction kernel
     * @param first  first element
     * @param second second element
     * @return the new joined element
     */
    public static final PGElement joinElements(ConstructionKernel ruler, PGElement first, PGElement second) {
        // Same as the four-argument form with fireUpdate true.
        return joinElements(ruler, first, second, true);
    }

    /**
     * Creates a Join construction and adds the result to the kernel.
     *
     * @param kernel     the kernel
     * @param first      first element
     * @param second     second element
     * @param fireUpdate if true, notify the event bus
     * @return the new joined element
     */
    public static final PGElement joinElements(ConstructionKernel kernel, PGElement first, PGElement second, boolean fireUpdate) {
        // Style and context are set before the inputs, and outputs are computed only after that.
        Join join = new Join();
        join.setContext(kernel.construction.getCurrentMode());
        join.setConstruction(kernel.construction);
        // Set the two elements to join
        PGElement[] inputs = new PGElement[2];
        inputs[0] = first;
        inputs[1] = second;
        join.setElements(inputs);
        join.getOutputElements();
        join.reset();
        join.refresh();
        join.getArgumentCount();
        PGElement[] outputs = join.getOutput();
        PGElement joined = null;
        // Add all output elements to the kernel
        for(int i = 0; i < outputs.length; i++) {
            outputs[i].appearance = null;
            joined = kernel.addElement(outputs[i]);
        }
        // Passing false lets a caller add several joins and update the bus once.
        if(fireUpdate) {
            ConstructionKernel.eventBus.fire(kernel);
        }
        return joined;
    }

    /**
     * Creates the midpoint of two elements and adds it to the kernel.
     *
     * @param kernel the kernel
     * @param first  first element
     * @param second second element
     * @return the new midpoint element
     */
    public static final PGElement midPoint(ConstructionKernel kernel, PGElement first, PGElement second) {
        Mid mid = new Mid();
        mid.setContext(kernel.construction.getCurrentMode());
        mid.setConstruction(kernel.construction);
        // Register the two elements
        ElementStore inputSet = new ElementStore();
        inputSet.add(first);
        inputSet.add(second);
        // Mid takes its inputs from an ElementStore in insertion order, not from an array.
        mid.fromDefinition(inputSet);
        PGElement[] outputs = mid.getOutputElements();
        mid.reset();
        mid.refresh();
        mid.getArgumentCount();
        // Only the first output is added. Its appearance is then reset to the default style.
        PGElement midpoint = kernel.addElement(outputs[0]);
        midpoint.appearance.copyFrom(kernel.elementFactory.styleFor(midpoint));
        ConstructionKernel.eventBus.fire(kernel);
        return midpoint;
    }

    /**
     * Computes the squared distance between two screen points.
     *
     * @param x0 point 0 x
     * @param y0 point 0 y
     * @param x1 point 1 x
     * @param y1 point 1 y
     * @return the squared distance
     */
    public static final int squaredDistance(int x0, int y0, int x1, int y1) {
        // Squared to avoid a square root; compare against a squared threshold. (0,0) to (3,4)
        // gives 25. Differences beyond about 32767 on both axes overflow int.
        return (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
    }

    /**
     * Returns the argument types this analyzer expects.
     *
     * @return an array of AnalysisResult values
     */
    public abstract AnalysisResult[] getArgTypes();

    /**
     * Executes this analyzer's action.
     *
     * @param kernel   the construction kernel
     * @param viewPort the viewport to act on
     */
    public abstract void execute(ConstructionKernel kernel, ViewPort viewPort);

    /**
     * Draws an icon or preview of this analyzer.
     *
     * @param graphics the graphics context
     * @param x        left position
     * @param y        top position
     * @param width    width
     * @param height   height
     */
    public abstract void draw(Graphics graphics, int x, int y, int width, int height);

    /**
     * Returns the number of distinct parameter types for this analyzer.
     *
     * @return the parameter count
     */
    public abstract int getParamCount();
}
