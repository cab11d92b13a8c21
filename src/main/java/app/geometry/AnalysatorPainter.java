/*
 * Paints the editor's active mode in a framed box at the top of the view, and runs a pending
 * analysis through that mode once, on the first paint after setAnalysis.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;

public final class AnalysatorPainter
  implements Drawable
{
  private static final Color grayColor = new Color(150, 150, 150);
  private static final Color blackColor = new Color(0, 0, 0);
  private StrokeEditor owner;
  private boolean pending = false;
  private ConstructionKernel analysis;
  private static ClassHandle LOG = ClassHandle.fromName("strokes.hinters.BestAnalysatorHinter");
  
  public AnalysatorPainter(StrokeEditor strokeEditor)
  {
    owner = strokeEditor;
  }
  
  public void paint(Graphics g, ViewPort viewPort)
  {
    Analysator current = owner.activeMode;
    
    if (current != null)
    {
      LOG.debug((Object)("best analysator: " + current));
      
      // box centered horizontally at the top of the view
      int left = (viewPort.portWidth - 49) / 2;
      
      // The box's left edge is centered: with portWidth 349, left is (349 - 49) / 2 = 150.
      g.setColor(grayColor);
      g.fillRect(left, 0, 49, 34);
      
      current.draw(g, left + 2, 2, 45, 30);
      
      g.setColor(blackColor);
      g.drawRect(left, 0, 49, 34);
      
      // Together with the first outline, these two offset rectangles make the frame two pixels
      // thick on every side.
      g.drawRect(left, 0, 48, 33);
      
      g.drawRect(left + 1, 1, 48, 33);
      
      if (pending) {
        current.execute(analysis, viewPort);
      }
    }
    // Pending is cleared even with no active mode, so an analysis set while no mode is active is
    // never run.
    if (pending) {
      pending = false;
    }
  }
  
  public void paintBackground(Graphics g, ViewPort viewPort) {}
  
  public void setAnalysis(ConstructionKernel ka)
  {
    analysis = ka;
    pending = true;
  }
}
