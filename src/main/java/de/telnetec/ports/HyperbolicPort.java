/*
 * Draws a geometry view on a disk model of the hyperbolic plane. Elements are laid out through a
 * PoincareProjection that is also the port's coordinate system, while HyperbolicElementFactory and
 * HyperbolicCurve supply the element mapping and the scene painter. onSizeChanged sizes the disk
 * to the port and precomputes the outline tables that drawBackdrop uses to cover everything
 * outside the disk, so renderFrame and print rely on it having run for the current size.
 */
package de.telnetec.ports;

import app.geometry.Drawable;
import app.geometry.FontCache;
import app.geometry.HyperbolicCurve;
import app.geometry.HyperbolicElementFactory;
import app.geometry.Painter;
import app.geometry.PoincareProjection;
import app.geometry.ViewFactory;
import app.geometry.ViewPort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class HyperbolicPort extends ViewPort
{
  public int leftEdgeX[];
  public int edgeY[];
  public int rightEdgeX[];
  public int edgeCount;
  public PoincareProjection hyperModel;
 
  public final ViewFactory createMapper() {
	  return drawStrategy;
  }

    public final void onSizeChanged()
    {
	super.onSizeChanged();
	// The disk radius is half the shorter side less 7% of that side, so a 400x500 port gets 200 -
	// 28 = 172 pixels, centered in the port.
	if(portWidth > 0 && portHeight > 0)
	{
	  int circleRadius;
	  if(portWidth < portHeight)
	    circleRadius = (int)(portWidth / 2 - portWidth * 0.070000000000000007D);
	  else
	    circleRadius = (int)(portHeight / 2 - portHeight * 0.070000000000000007D);
	    hyperModel.radius = circleRadius;
	  hyperModel.center.x = portWidth / 2;
	  hyperModel.center.y = portHeight / 2;

	  // outline polygons of the area outside the disk, row by row
	  // (two points a row and three more, which a port a few pixels high needs beyond two a pixel)
	  leftEdgeX = new int[2 * portHeight + 5];
	  edgeY = new int[2 * portHeight + 5];
	  rightEdgeX = new int[2 * portHeight + 5];
	  double centerXd = portWidth / 2 - hyperModel.radius;
	  double centerYd = portHeight / 2 - hyperModel.radius;
	  leftEdgeX[0] = 0;
	  edgeY[0] = (int)centerYd;
	  rightEdgeX[0] = portWidth;
	  edgeCount = 0;
	  int row;
	  // Each of the 2r+1 rows adds two entries, first the disk's left and right edge at that row,
	  // then the port's full width, so the outline zigzags between disk and border; radius 172
	  // gives 345 rows and 690 entries after index 0, and the two closing entries reach index 692.
	  for(row = 0; row < 2D * (double)hyperModel.radius + 1.0D; row++)
	  {
	    double dy = (double)row - (double)hyperModel.radius;
	    edgeCount++;
	    double dx = Math.sqrt((double)hyperModel.radius * (double)hyperModel.radius - dy * dy);
	    // centerXd plus the radius is the horizontal center, so the edges sit dx either side of
	    // it, with dx taken from x² + y² = r².
	    leftEdgeX[edgeCount] = (int)((double)hyperModel.radius + centerXd - dx);
	    edgeY[edgeCount] = row + (int)centerYd;
	    rightEdgeX[edgeCount] = (int)((double)hyperModel.radius + centerXd + dx);

	    edgeCount++;
	    leftEdgeX[edgeCount] = 0;
	    edgeY[edgeCount] = row + (int)centerYd;
	    rightEdgeX[edgeCount] = portWidth;
	  }

	  edgeCount++;
	  leftEdgeX[edgeCount] = 0;
	  edgeY[edgeCount] = (row + (int)centerYd) - 1;
	  rightEdgeX[edgeCount] = portWidth;
	  edgeCount++;
	  leftEdgeX[edgeCount] = 0;
	  edgeY[edgeCount] = (int)centerYd;
	  rightEdgeX[edgeCount] = portWidth;
	  elements.setSize(portWidth, portHeight);
	  elements.layout();
	}
}


  /**
   * Fills the solid bands above and below the disk, each gap pixels tall, and strokes the two
   * zigzag polygons, whose horizontal strokes cover the spans left and right of the disk row by
   * row.
   */
  private void drawBackdrop(Graphics g, int width, int height)
  {
    int gap = (int)((double)(height / 2) - hyperModel.radius);
    g.fillRect(0, 0, width, gap);
    g.fillRect(0, (int)((2D * (double)hyperModel.radius + (double)gap)), width, gap);
	g.drawPolygon(leftEdgeX, edgeY, edgeCount+1);
	g.drawPolygon(rightEdgeX, edgeY, edgeCount);
  }

    public final void renderFrame(Graphics gr)
  {
    prepareBuffer(gr);
    bufferGraphics.setColor(style.background);;
    bufferGraphics.fillRect(0, 0, portWidth, portHeight);
    elements.clear();
    elements.prepare();
    drawElements(bufferGraphics);

    for (int i = 0; i < painters.size(); i++){
	((Drawable)painters.get(i)).paintBackground(bufferGraphics, this);  
    }

    switch(drawMode.mode)
    {
    default:
      break;

    case 0: // '\0'
      elements.drawPoints(bufferGraphics);
      break;

    case 1: // '\001'
      elements.drawSmooth(bufferGraphics);
      break;

    case 2: // '\002'
      elements.drawSmooth(bufferGraphics);
      break;
    }

    for (int i = 0; i < painters.size(); i++){
	((Drawable)painters.get(i)).paint(bufferGraphics, this); 
    }

    // The backdrop comes after the curves and painters so anything they drew outside the disk is
    // painted over, and before drawAll so elements stay on top.
    bufferGraphics.setColor(Color.gray);
    drawBackdrop(bufferGraphics, portWidth, portHeight);
    bufferGraphics.setColor(Color.blue);
    bufferGraphics.drawOval((int)(hyperModel.center.x - (double)hyperModel.radius), (int)(hyperModel.center.y - (double)hyperModel.radius), (int)(2D * (double)hyperModel.radius), (int)(2D * (double)hyperModel.radius));
    elements.drawAll2D(bufferGraphics);
    elements.drawAll(bufferGraphics);
    drawScene(bufferGraphics);
    drawComponents(bufferGraphics);

    if(bufferImage != null)
      gr.drawImage(bufferImage, 0, 0, this);
    else
      bufferGraphics = null;
  }

    /**
     * Prints straight to the given graphics without the buffer, using a white backdrop and a black
     * rim, and clips a two-pixel margin inside the port.
     */
    public final void print(Graphics g)
    {
      
	g.setFont(FontCache.labelFont);
	g.setClip(new Rectangle(2, 2, portWidth - 4, portHeight - 4));
    elements.clear();
    elements.prepare();
    elements.drawPoints(g);
	g.setColor(Color.white);
	drawBackdrop(g, portWidth, portHeight);
	g.setColor(Color.black);
    g.drawOval((int)(hyperModel.center.x - (double)hyperModel.radius), (int)(hyperModel.center.y - (double)hyperModel.radius), (int)(2D * (double)hyperModel.radius), (int)(2D * (double)hyperModel.radius));
    elements.drawAll(g);
  }

  public final String getPortType()
  {
    return "HyperbolicPort";
  }

    private ViewFactory drawStrategy = new HyperbolicElementFactory(this);

    public final Painter createScene(){
	return new HyperbolicCurve(this);
    }

    public HyperbolicPort() {
	hyperModel = new PoincareProjection();
	coordinates = hyperModel;
	minimumSize = new Dimension(400, 400);
    }

  }
