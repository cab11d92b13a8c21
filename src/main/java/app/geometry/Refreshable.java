/*
 * Callback interface for objects that can be told to refresh.
 */
package app.geometry;

public abstract interface Refreshable
{
  public abstract void refresh();
}
