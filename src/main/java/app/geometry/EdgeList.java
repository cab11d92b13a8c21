/*
 * Keeps edges in the order they were added. iterator walks the live Vector, not a copy, so adding
 * an edge while iterating breaks the walk.
 */
package app.geometry;

import java.util.Iterator;
import java.util.Vector;

public final class EdgeList
{
    private Vector elements;
    
    public EdgeList() {
        this.elements = new Vector<Edge>();
    }
    
    public final void add(final Edge entry) {
        this.elements.addElement(entry);
    }
    
    public final Iterator iterator() {
        return this.elements.iterator();
    }
    
    /**
     * Every entry is followed by ", ". One entry "a" gives "< a,  >" and an empty list gives "<
     * >".
     */
    @Override
    public final String toString() {
        final StringBuffer sb;
        (sb = new StringBuffer()).append("< ");
        final Iterator iterator = this.elements.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            sb.append(", ");
        }
        sb.append(" >");
        return sb.toString();
    }
    
    /**
     * Reorders the list in place, so later iterators and toString see the new order.
     */
    public final void shuffle() {
        Graph.shuffle(this.elements);
    }
}
