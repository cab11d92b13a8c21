package app.geometry;

import java.util.Iterator;
import java.util.Vector;

/**
 * Walks the edges of a Graph in the order they were added. It walks a copy, so edges added to the
 * graph meanwhile are not met.
 */
public final class EdgeCollection implements Iterator {

    private Iterator edges;

    public EdgeCollection(Vector edges) {
        this.edges = new Vector(edges).iterator();
    }

    public final boolean hasNext() {
        return edges.hasNext();
    }

    public final Object next() {
        return edges.next();
    }

    public final Edge nextEdge() {
        return (Edge) edges.next();
    }
}
