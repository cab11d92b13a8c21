package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Locus element: the output of a Locus algorithm. It holds the settings the locus views trace
 * with; the traced points themselves live in the views.
 */
public class LocusSettings extends ConstructionElement {
    /**
     * Set when the traced element is a line, so the views trace the locus in the dual (polar)
     * plane.
     */
    public boolean useInverse = false;

    /**
     * Set whenever the locus algorithm recomputes; the views then trace anew.
     */
    public boolean locusDirty = true;

    /**
     * Number of points the views start from before their first trace.
     */
    public int pointIndex = 0;

    /**
     * Number of points a trace aims at; written to files as setDraftingPoints(n).
     */
    private int draftingPoints = 100;

    public final int getDraftingPoints() {
        return draftingPoints;
    }

    public final void setDraftingPoints(int count) {
        draftingPoints = count;
        locusDirty = true;
    }

    /**
     * The point count the adaptive tracing aims at: the drafting points plus the closing point.
     */
    public final int getDraftingPointsPlus() {
        return draftingPoints + 1;
    }

    /**
     * A literal locus is drawn as copies of the traced element instead of a curve; renderLociOn
     * switches it on through the appearance.
     */
    public final boolean getLiteralLocus() {
        return appearance != null && appearance.marked;
    }

    /**
     * Marks the locus dirty and lets its algorithm recompute the curve parameters.
     */
    public final void recompute() {
        locusDirty = true;
        if (construction != null) {
            construction.reset();
        }
    }

    /**
     * Points and conics hand the overlap test to the locus. Two loci overlap when the same kind of
     * algorithm built them from the same inputs; a locus never coincides with another kind of
     * element.
     */
    public boolean isOverlapping(PGElement other) {
        if (!(other instanceof LocusSettings) || other == this) {
            return false;
        }
        if (construction == null || other.construction == null
                || construction.getClass() != other.construction.getClass()) {
            return false;
        }
        PGElement[] mine = construction.getElements();
        PGElement[] theirs = other.construction.getElements();
        if (mine.length != theirs.length) {
            return false;
        }
        for (int i = 0; i < mine.length; i++) {
            if (mine[i] != theirs[i]) {
                return false;
            }
        }
        return true;
    }

    public DrawableElement acceptVisitor(ViewFactory factory) {
        return factory.createForCircle(this);
    }
}
