/*
 * Exposes an element's indexed points, view port, style, visibility and underlying element, and
 * accepts a view tool as its format.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;

public interface ElementHost {
    public Point4 getPoint(int i);

    public int getCount();

    public ViewPort getContext();

    public void setFormat(ViewTool f);

    public boolean isShowing();

    public StyleAttributes getStyle();

    public PGElement getPgElement();
}
