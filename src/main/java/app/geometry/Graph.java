/*
 * Keeps vertices, each wrapped in a new ElementWrapper by addPoint, and edges built by addLine in
 * two Vectors, and hands them out as a VertexSequence, an EdgeCollection or an EdgeList of the
 * lines touching one vertex. When config.weighted is set, build and linesThrough randomize order
 * with the shared static Random.
 */
package app.geometry;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public final class Graph
{
    private static Random r = new Random();

    public AbstractGraphAlgorithm config;
    private Vector _vertices, _edges;

    public Graph(AbstractGraphAlgorithm config)
    {
        this.config = config;
        _vertices = new Vector();
        _edges = new Vector();
    }

    public final VertexSequence build()
    {
        // Shuffles the stored Vector in place, so the graph's own vertex order changes on every
        // weighted build.
        if (config.weighted)
            shuffle(_vertices);

        return new VertexSequence(_vertices);
    }

    public static final void shuffle(Vector list)
    {
        int n = list.size();
        for (int i = 0; i < n; i++)
        {
            // j lies in [i, n), e.g. n = 4 and i = 1 give j in 1..3, so each slot is drawn from
            // the not yet fixed tail.
            int j = i + r.nextInt(n - i);
        	Object swap = list.get(j);
            list.set(j, list.get(i));
            list.set(i, swap);
        }
    }

    public final ElementWrapper addPoint(GraphNode gp)
    {
        ElementWrapper v = new ElementWrapper(gp);
        _vertices.add(v);
        return v;
    }

    public final void addLine(ElementWrapper from, ElementWrapper to, GraphNode gc)
    {
        _edges.add(new Edge(from, to, gc));
    }

    public final EdgeCollection getLines()
    {
        return new EdgeCollection(_edges);
    }

    public final ElementWrapper randomPoint()
    {
        return (ElementWrapper) _vertices.get(r.nextInt(_vertices.size()));
    }

    public final EdgeList linesThrough(ElementWrapper startPt)
    {
        EdgeList ll = new EdgeList();

        for (Iterator i = _edges.iterator(); i.hasNext(); )
        {
        	Edge s = (Edge) i.next();

            // An edge matches if either end equals startPt, so an edge from a vertex to itself is
            // added once.
            if (s.from.equals(startPt) || s.to.equals(startPt))
                ll.add(s);
        }

        if (config.weighted)
            ll.shuffle();

        return ll;
    }

    public final boolean isEmpty()
    {
        return _vertices.isEmpty() && _edges.isEmpty();
    }
}
