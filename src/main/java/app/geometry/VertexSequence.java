package app.geometry;

import java.util.Iterator;
import java.util.Vector;

/**
 * Walks the vertices of a Graph, in the order the graph holds them when the walk starts.
 */
public final class VertexSequence implements Iterator {

    private Iterator vertices;

    public VertexSequence(Vector vertices) {
        this.vertices = new Vector(vertices).iterator();
    }

    public final boolean hasNext() {
        return vertices.hasNext();
    }

    public final Object next() {
        return vertices.next();
    }

    public final ElementWrapper nextVertex() {
        return (ElementWrapper) vertices.next();
    }
}
