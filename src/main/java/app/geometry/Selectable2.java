/*
 * Interface for objects that report whether they can currently be selected.
 */
package app.geometry;

public interface Selectable2{
    public boolean isSelectable();
}
