package app.geometry;

import java.awt.Color;

/**
 * An edge of a Graph: the construction element that plays the edge and the two vertices it joins.
 */
public final class Edge {

    public ElementWrapper from;
    public ElementWrapper to;
    public GraphNode element;

    public Edge(ElementWrapper from, ElementWrapper to, GraphNode element) {
        this.from = from;
        this.to = to;
        this.element = element;
    }

    /**
     * The end of this edge that is not u; for a loop that is u itself.
     *
     * @throws IllegalArgumentException if u is no end of this edge
     */
    public final ElementWrapper otherEnd(ElementWrapper u) {
        if (from.equals(u))
            return to;
        if (to.equals(u))
            return from;
        throw new IllegalArgumentException(u + " is no end of " + this);
    }

    public final void setColor(Color color) {
        element.applyColor(color);
    }

    public final String getAttribute(String name) {
        return element.getAttribute(name);
    }

    public final void setAttribute(String name, String value) {
        element.element.setUserAttribute(name, value);
    }

    /**
     * The label of the edge element, as a stack of edges shows it.
     */
    public final String getText() {
        return element.getLabel();
    }

    public final String toString() {
        return from + "-" + to;
    }
}
