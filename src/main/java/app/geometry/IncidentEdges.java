package app.geometry;

import java.util.Vector;

/**
 * The edges at one vertex of a Graph.
 */
public final class IncidentEdges extends Vector {

    /**
     * Puts the edges in a random order, so a walk that takes the first fitting edge picks a random
     * one.
     */
    public final void disposeAll() {
        Graph.shuffle(this);
    }
}
