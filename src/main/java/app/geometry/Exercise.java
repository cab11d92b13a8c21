package app.geometry;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * An exercise set on a construction. It holds elements of its own (the given parts and what the
 * hints and solutions will show) that the student can neither see until they are given nor
 * delete; it gives its hints one at a time, then the solution; and it tells when the student has
 * constructed the solution. Its messages go to the construction's listeners as events: a hint's
 * text with code 3, a solution's with 5 (no more hints after it); the console shows label, with
 * "$s" for the seconds left, for code 6, and preText is sent with 7.
 * In a file it is the block "exercise { input {...} hint {...} ... solution {...} }".
 */
public final class Exercise {
    public static final int HINT = 3;
    public static final int NO_MORE_HINTS = 5;

    public ConstructionKernel kernel;

    /**
     * The hints, given in this order.
     */
    public Vector stepsBefore = new Vector();

    /**
     * The solutions; the exercise is solved when the student has constructed all the elements of
     * one of them.
     */
    public Vector stepsAfter = new Vector();

    public String preText = "";

    public String label = "";

    private Vector held = new Vector();

    private int hintsGiven = 0;

    private boolean solved = false;

    public Exercise(ConstructionKernel kernel) {
        this.kernel = kernel;
    }

    /**
     * Script call of the input section: the introduction.
     */
    public final void setText(String text) {
        preText = text;
    }

    /**
     * Script call of the input section: the text shown when a hint is asked for too early.
     */
    public final void setWaitText(String text) {
        label = text;
    }

    /**
     * Starts over: no hint given, not solved.
     */
    public final void reset() {
        hintsGiven = 0;
        solved = false;
    }

    /**
     * Makes el one of the exercise's own elements (also the script call that lists them).
     */
    public final void attachElement(PGElement el) {
        if (el != null && !held.contains(el)) {
            held.addElement(el);
        }
    }

    /**
     * True when el belongs to the exercise, which then keeps it from being deleted.
     */
    public final boolean addElement(PGElement el) {
        return held.contains(el);
    }

    /**
     * True when el belongs to the exercise and is drawn only once it is given.
     */
    public final boolean findDrawable(PGElement el) {
        return held.contains(el);
    }

    final void release(PGElement el) {
        held.removeElement(el);
    }

    /**
     * Gives the next hint, or the solutions once the hints are used up, and returns the seconds
     * until the next hint may be given.
     */
    public final int createScene() {
        if (hintsGiven < stepsBefore.size()) {
            HintBlock hint = (HintBlock) stepsBefore.elementAt(hintsGiven++);
            hint.give(this, HINT);
            return hint.delay;
        }
        for (int i = 0; i < stepsAfter.size(); i++) {
            ((HintBlock) stepsAfter.elementAt(i)).give(this, NO_MORE_HINTS);
        }
        return 0;
    }

    /**
     * Called when the student has changed el; tells the listeners once the exercise is solved.
     */
    public final void notifyElementChanged(PGElement el) {
        if (solved || held.contains(el)) return;
        for (int i = 0; i < stepsAfter.size(); i++) {
            HintBlock solution = (HintBlock) stepsAfter.elementAt(i);
            if (isConstructed(solution)) {
                solved = true;
                kernel.construction.notifyListeners(
                    new Event(kernel.construction, solution.text, NO_MORE_HINTS));
                return;
            }
        }
    }

    // every element of the solution coincides with an element the student made
    private boolean isConstructed(HintBlock solution) {
        if (solution.elements.isEmpty()) return false;
        for (int j = 0; j < solution.elements.size(); j++) {
            PGElement target = (PGElement) solution.elements.elementAt(j);
            boolean found = false;
            for (int k = 0; k < kernel.construction.elements.size() && !found; k++) {
                PGElement el = (PGElement) kernel.construction.elements.elementAt(k);
                found = el != target && !held.contains(el) && el.isOverlapping(target);
            }
            if (!found) return false;
        }
        return true;
    }

    public final void writeTo(PrintWriter out) {
        out.println("exercise {");
        out.println("input {");
        out.println("  setText(" + FileIO.quote(preText) + ");");
        out.println("  setWaitText(" + FileIO.quote(label) + ");");
        for (int i = 0; i < held.size(); i++) {
            out.println("  attachElement(" + held.elementAt(i) + ");");
        }
        out.println("}");
        for (int i = 0; i < stepsBefore.size(); i++) {
            ((HintBlock) stepsBefore.elementAt(i)).writeTo(out);
        }
        for (int i = 0; i < stepsAfter.size(); i++) {
            ((HintBlock) stepsAfter.elementAt(i)).writeTo(out);
        }
        out.println("}");
    }
}
