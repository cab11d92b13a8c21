/*
 * Lists construction elements as text in three columns, label, algorithm and coordinates, under a
 * header row, with a scrollbar on the right edge. Font metrics are read once when the class loads
 * and fix the header and row heights. renderFrame recomputes the column positions before the
 * inherited rendering, drawUnderlay paints the header, column rules and scrollbar, and
 * updateScrollRange, run on each addElement, keeps the newest row in view. The view has no
 * geometric coordinates, so its coordinate system is a NoOpInteraction.
 */
package de.telnetec.ports;

import app.geometry.ConstructionKernel;
import app.geometry.DragHandler;
import app.geometry.ElementViewFactory;
import app.geometry.GraphicsRenderer;
import app.geometry.InputListener2;
import app.geometry.I18n;
import app.geometry.NoOpInteraction;
import app.geometry.Painter;
import app.geometry.Preferences;
import app.geometry.ViewFactory;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public class TextPort extends ViewPort
{
  public int labelX;
  public int marginLeft;
  public int labelWidth;
  public int algorithmX;
  public int algorithmWidth;
  public int coordX;
  public int coordWidth;
  public double scrollRatio;
  public int offsetX;
  public int 	headerBottom;
  public int scrollTop;
  public int thumbTop;
  public int thumbBottom;
  public int scrollOffset;
  public int rangeEnd;
  public int trackHeight;    
  public int totalHeight;
  public static Font font;
  public static FontMetrics fontMetrics;
  public static int ascent;
  public static int descent;
  public static int rowHeight;
  public static int minThumbHeight;

  public final Painter createScene() {
    return new GraphicsRenderer(this);
  }

  public TextPort()
  {
    marginLeft = 20;
    labelWidth = 50;
    algorithmWidth = 150;
    coordWidth = 1000;
    offsetX = 0;
    // Header height is text height plus 10; the static block has already set ascent and descent
    // before any constructor runs.
    headerBottom = ascent + descent + 10;
    scrollTop = headerBottom;
    thumbTop = 0;
    thumbBottom = 0;
    scrollOffset = 0;
    rangeEnd = 0;
    trackHeight = 0;    
    totalHeight = 0;
    coordinates = new NoOpInteraction();
    minimumSize = new Dimension(400, 400);
    clearAll();
  }

    private ViewFactory drawStrategy = new ElementViewFactory(this);

    public final ViewFactory createMapper() {
	return drawStrategy;
    }

    public final void onSizeChanged()
  {
    super.onSizeChanged();
    if(portWidth > 0 && portHeight > 0)
      refreshLayout();
  }

  public final void refreshLayout()
  {
    elements.layout();
  }

    public final InputListener2 createMouseHandler(ConstructionKernel kernel)
  {
    // A single DragHandler receives mouse, motion and key events and is returned as the port's
    // input listener.
    DragHandler mouseHandler = new DragHandler(kernel);
    addMouseListener(mouseHandler);
    addMouseMotionListener(mouseHandler);
    addKeyListener(mouseHandler);
    return mouseHandler;
  }

    public final void drawScrollbar(Graphics gr)
  {
    gr.setColor(style.tint(0.29999999999999999D));
    gr.fillRect(portWidth - 10, headerBottom, 10, (portHeight - headerBottom)-1);
    // Rows are descent + ascent + 3 pixels, the same as rowHeight; scrollOffset is how far the
    // rows have moved up from the header.
    totalHeight = elements.getRowCount() * (descent + ascent + 3);
    trackHeight = (portHeight - headerBottom)-1;
    double thumb_end;
    double thumb_start;
    scrollOffset = headerBottom - scrollTop;
    rangeEnd = scrollOffset + trackHeight;
    // Math.max(1, totalHeight) avoids dividing by zero when there are no rows. Example: a port 400
    // high with header 30 and 50 rows of 23, scrolled to the end, has track 369, total 1150,
    // offset 784 and range end 1153, so the thumb runs from 30 + 251 = 281 to 30 + 369 = 399.
    thumb_start = (double)scrollOffset / (double)Math.max(1, totalHeight);
    thumb_end = (double)rangeEnd / (double)Math.max(1, totalHeight);

    scrollRatio = (double)trackHeight / (double)totalHeight;
    // Clamping keeps the thumb inside the track even when the range end passes the content height,
    // as 1153 over 1150 does above.
    thumbTop = Math.max(headerBottom, headerBottom + (int)(thumb_start * (double)trackHeight));
    thumbBottom = Math.min(portHeight, headerBottom + (int)(thumb_end * (double)trackHeight));

    int thumbHeight = thumbBottom - thumbTop;

    gr.setColor(style.tint(0.90000000000000002D));
    gr.fillRect(portWidth - 10, thumbTop, 10, thumbHeight);
    gr.setColor(style.shade(0.29999999999999999D));
    gr.drawRect(portWidth - 10, headerBottom, 10, (portHeight - headerBottom)-1);
    gr.drawRect(portWidth - 9, thumbTop, 9-1, thumbHeight);
  }

  public final void drawUnderlay(Graphics gr)
  {
    gr.setColor(style.labelColor);
    Color c1 = style.labelColor;
    Color c2 = style.background;
    int j = 0;
    int i = 0;
    gr.setColor(c2);
    gr.fillRect(0, 0, portWidth, headerBottom);
    // The header band is cleared and each title sits 10 pixels above the header's bottom edge,
    // over its own background box.
    gr.fillRect(1 + labelX + offsetX, -10 + headerBottom - ascent, labelWidth - 1, descent + ascent);

    gr.setColor(c1);
    gr.drawString(I18n.getText("TextPortLabel"), 5 + labelX + offsetX, -10 + headerBottom);
    gr.setColor(c2);
    gr.fillRect(1 + algorithmX + offsetX, -10 + headerBottom - ascent, algorithmWidth - 1, descent + ascent);
    gr.setColor(c1);
    gr.drawString(I18n.getText("TextPortAlgorithm"), 5 + algorithmX, -10 + headerBottom);
    gr.setColor(c2);
    gr.fillRect(1 + coordX + offsetX, -10 + headerBottom - ascent, coordWidth - 1, descent + ascent);
    gr.setColor(c1);
    gr.drawString(I18n.getText("TextPortCoord"), 5 + coordX, -10 + headerBottom);


    gr.setColor(style.shade(0.29999999999999999D));
    
    // Two rules close the header, and one vertical rule per column runs the full port height.
    gr.drawLine(i, j + headerBottom - 2, portWidth, j + headerBottom - 2);
    gr.drawLine(i, j + headerBottom, portWidth, j + headerBottom);
    gr.drawLine(i + labelX, j, i + labelX, j + portHeight);
    gr.drawLine(i + algorithmX, j, i + algorithmX, j + portHeight);
    gr.drawLine(i + coordX, j, i + coordX, j + portHeight);

    drawScrollbar(gr);
  }

    public final void initGraphics(Graphics gr)
  {
    gr.setFont(font);
  }

    public final void renderFrame(Graphics gr)
  {
    // With the default margin and widths the columns start at x 20, 70 and 220; they are set
    // before super.renderFrame so they are current for any drawing done inside it.
    labelX = marginLeft;
    algorithmX = labelX + labelWidth;
    coordX = algorithmX + algorithmWidth;
    super.renderFrame(gr);
  }

  public final String getPortType()
  {
    return "TextPort";
  }

    public final void removeElement(PGElement element)
  {
  }

    // scrolls so that the last row stays visible, never above the header
    public final void updateScrollRange(){
	totalHeight = elements.getRowCount() * (descent + ascent + 3);
	// Moves the rows so the last one ends 4 pixels above the bottom: 50 rows of 23 in a 400-pixel
	// port give 396 - 1150 = -754, while 5 rows give 281, which is clamped to the header.
	int curTop = portHeight-4 - totalHeight;
	if (curTop > headerBottom) curTop = headerBottom;
	scrollTop = curTop;
    }

    public final void addElement(PGElement element){
	super.addElement(element);
	updateScrollRange();
    }

    public final void resetScroll(){
	scrollTop = headerBottom;
    }

  static
  {
    font = Preferences.getFont("cinderella.textview.font");
    fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    ascent = fontMetrics.getAscent();
    descent = fontMetrics.getDescent();
    rowHeight = ascent + descent + 3;
    minThumbHeight = 15;
  }



}
