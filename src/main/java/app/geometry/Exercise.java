package app.geometry;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * An exercise set on a construction. It holds elements of its own (what the hints and solutions
 * will show) that the student can neither see until they are given or constructed nor delete; it
 * gives its hints one at a time, then the solution; and it tells when the student has constructed
 * the solution. Its messages go to the construction's listeners as events: a hint's text with
 * code 3, a solution's with 5 (no more hints after it); the console shows label, with "$s" for the
 * seconds left, for code 6, and preText is sent with 7.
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

    /**
     * The elements the student has constructed; one of them may be a held one that the
     * construction found equal to what the student built.
     */
    private Vector found = new Vector();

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
        found.removeAllElements();
    }

    /**
     * Script call of the input section: makes el one of the exercise's own elements.
     */
    public final void holdElement(PGElement el) {
        if (el != null && !held.contains(el)) {
            held.addElement(el);
        }
    }

    /**
     * Called when el, built by the student, first shows in the ports; tells the listeners once
     * the student has constructed all the elements of a solution.
     */
    public final void attachElement(PGElement el) {
        if (!found.contains(el)) {
            found.addElement(el);
        }
        if (solved) return;
        for (int i = 0; i < stepsAfter.size(); i++) {
            HintBlock solution = (HintBlock) stepsAfter.elementAt(i);
            if (!solution.elements.isEmpty() && found.containsAll(solution.elements)) {
                solved = true;
                kernel.construction.notifyListeners(
                    new Event(kernel.construction, solution.text, NO_MORE_HINTS));
                return;
            }
        }
    }

    /**
     * True when el belongs to the exercise, which then keeps it from being deleted.
     */
    public final boolean addElement(PGElement el) {
        return held.contains(el);
    }

    /**
     * True when el belongs to the exercise and is drawn only once it is given or constructed.
     */
    public final boolean findDrawable(PGElement el) {
        return held.contains(el);
    }

    /**
     * Gives the next hint, or the solutions once the hints are used up, and returns the seconds
     * until the next hint may be given.
     */
    public final int createScene() {
        if (hintsGiven < stepsBefore.size()) {
            HintBlock hint = (HintBlock) stepsBefore.elementAt(hintsGiven++);
            hint.give(HINT);
            return hint.delay;
        }
        solved = true;
        for (int i = 0; i < stepsAfter.size(); i++) {
            ((HintBlock) stepsAfter.elementAt(i)).give(NO_MORE_HINTS);
        }
        return 0;
    }

    /**
     * Called when el is renamed. The exercise keeps its elements themselves, not their names, so
     * nothing changes here.
     */
    public final void notifyElementChanged(PGElement el) {
    }

    public final void writeTo(PrintWriter out) {
        out.println("exercise {");
        out.println("input {");
        out.println("  setText(" + FileIO.quote(preText) + ");");
        out.println("  setWaitText(" + FileIO.quote(label) + ");");
        for (int i = 0; i < held.size(); i++) {
            out.println("  holdElement(" + held.elementAt(i) + ");");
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
