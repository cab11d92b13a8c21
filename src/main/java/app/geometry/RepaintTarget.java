/*
 * Contract for something that can repaint itself and take focus.
 */
package app.geometry;

public interface RepaintTarget {

  public void repaint();

  public void requestFocus();
}
