/*
 * Keeps an ordered run of StrokePoints together with a string property table and the ViewPort used
 * for scaling. Points are appended in order, so first and last bound the timing. transform copies
 * the points into a Scribble relative to an anchor, divided by the grid scale. releaseAll hands
 * every point to StrokePoint's recycler and empties the list.
 */
package app.geometry;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class ObjectList {

    private Vector items;

    public ViewPort context;

    public ObjectList(int count, ViewPort ca) {
        items = new Vector(count);
        context = ca;
    }

    public ObjectList(ViewPort ca) {
        this(20, ca);
    }

    public final void add(StrokePoint pe) {
        items.addElement(pe);
    }

    public final StrokePoint get(int i) {
        return (StrokePoint) items.elementAt(i);
    }

    /**
     * first and last throw ArrayIndexOutOfBoundsException on an empty list, unlike the time
     * getters.
     */
    public final StrokePoint first() {
        return get(0);
    }

    public final StrokePoint last() {
        return get(items.size() - 1);
    }

    public final long getStartTime() {
        
        if(items.size()==0)
            throw new NoSuchElementException();
        
        return get(0).time;
    }

    public final long getEndTime() {

        if(items.size()==0)
            throw new NoSuchElementException();
        
        return get(items.size() - 1).time;
    }

    public final int size() {
        return items.size();
    }

    public final String toString() {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            out.append(get(i));
            out.append("\n");
        }
        return out.toString();
    }

    public final Iterator iterator() {
        return items.iterator();
    }

    private Hashtable properties = new Hashtable();

    /**
     * Hashtable rejects null keys and values with NullPointerException.
     */
    public final void setProperty(String key, Object val) {
        properties.put(key, val);
    }

    public final Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Relies on points being appended in time order: start 1000 and end 1250 give 250. An empty
     * list throws NoSuchElementException.
     */
    public final long getDuration() {
        return getEndTime() - getStartTime();
    }

    public final ElementStore getPreselected() {
        return (ElementStore) properties.get("Preselected");
    }

    /**
     * Each point is recycled before the list is cleared, so afterwards the list never holds a
     * recycled point.
     */
    public final void releaseAll() {
        Iterator it = items.iterator();
        while (it.hasNext()) {
            StrokePoint pe;
            StrokePoint.recycle(pe = (StrokePoint) it.next());
        }
        items.clear();
    }

    public final void transform(Scribble leaf, Point4 pointer) {
        // Without a pointer, the first point becomes the anchor, which throws on an empty list.
        if (pointer == null)
            pointer = first().toPoint();
        transformRange(pointer, leaf, 0, items.size() - 1);
    }

    private void transformRange(Point4 pointer, Scribble leaf,
            int startIdx, int endIdx) {
        // context.coordinates must be a GridView. Each point is shifted by the anchor, then
        // divided by scale: (110, 60) with anchor (100, 50) and scale 2 gives (5, 5).
        double sca = ((GridView) context.coordinates).scale;
        for (int i = startIdx; i <= endIdx; i++) {
            StrokePoint pe = (StrokePoint) items.elementAt(i);
            Point4 point = pe.toPoint();
            point.translate(-pointer.x, -pointer.y);
            point.divide(sca);

            leaf.addPoint(point);
        }
    }
}
