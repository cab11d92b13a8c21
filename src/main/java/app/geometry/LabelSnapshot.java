/*
 * Keeps a text element's content and dock place so an undo can put both back. recycle captures
 * them from the element's Text algorithm and DockState, canRecycle compares them with the
 * element's current ones, and reset re-parses the stored content and restores the place. isActive
 * then updates every element and fires the kernel's event.
 */
package app.geometry;

import de.telnetec.algorithms.Text;

/**
 * The content and the place of a text, so that an undo can put both back; as Interruptible it
 * brings the construction up to date afterwards.
 */
public final class LabelSnapshot implements Recyclable, Interruptible {
    private ConstructionKernel kernel;
    private String content;
    private DockState place = new DockState();

    private LabelSnapshot(ConstructionKernel kernel) {
        this.kernel = kernel;
    }

    public LabelSnapshot(TextElement text, ConstructionKernel kernel) {
        this(kernel);
        recycle(text);
    }

    public final boolean canRecycle(Object key) {
        TextElement text = (TextElement) key;
        // True only when both the stored content and the stored place still match the element.
        return content.equals(((Text) text.construction).getContent()) && place.canRecycle(text);
    }

    public final void reset(Object key) {
        TextElement text = (TextElement) key;
        Text algorithm = (Text) text.construction;
        algorithm.parse(content);
        algorithm.reset();
        place.reset(text);
    }

    public final void recycle(Object key) {
        TextElement text = (TextElement) key;
        content = ((Text) text.construction).getContent();
        place.recycle(text);
    }

    /**
     * The new snapshot shares this kernel; its content stays unset until recycle fills it.
     */
    public final Recyclable fresh() {
        return new LabelSnapshot(kernel);
    }

    public final boolean isActive() {
        kernel.construction.updateAllElements();
        ConstructionKernel.eventBus.fire(kernel);
        // Always true: the refresh has no failing case here.
        return true;
    }
}
