package app.geometry;

import java.io.PrintWriter;

/**
 * Output of a button (LogicButton): true while the button is down. A toggle button instead flips
 * its state at every press and keeps it on release.
 */
public final class ToggleButtonElement extends ConditionElement {
    public boolean toggleButton = false;

    /**
     * Writes the script line that makes the reloaded button a toggle button again; a plain
     * button needs none.
     */
    public final void write(PrintWriter out) {
        if (toggleButton) {
            out.println(this + ".setToggle();");
        }
    }

    /**
     * Called by the script that write produced.
     */
    public final void setToggle() {
        toggleButton = true;
    }

    public final DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createForLocus(this);
    }
}
