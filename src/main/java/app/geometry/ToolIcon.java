/*
 * Draws tool icons into images on fixed coordinates, mostly within about 40 by 60 pixels.
 * buildIcon and createGraphics store their new image in HardwareBlock.sharedImage, replacing the
 * previous one. drawCircle records the last centre and radius drawn, and buildIcon reuses them.
 * Most box helpers start from the same black frame with a light gray inset 2 pixels in.
 */
package app.geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public abstract class ToolIcon
extends HardwareBlock
{


/**
 * Supplies the image that buildIcon stores and draws on.
 */
public abstract Image createImage2(Color property);


/**
 * Redraws the circle last recorded by drawCircle in light gray, and passes color only to
 * createImage2. With the defaults of zero, the outer oval is 1 by 1 and the inner one has negative
 * size, so only one pixel changes.
 */
public Image buildIcon(Color color) {
HardwareBlock.sharedImage = createImage2(color);
Graphics g = HardwareBlock.sharedImage.getGraphics();
drawCircle(g,centerX,centerY,radius,Color.lightGray);
return HardwareBlock.sharedImage;
}



/**
 * Returns the graphics of a new width1 by height1 image that is already filled with color.
 */
public static final Graphics createGraphics(Color color,int width1,
int height1) {
HardwareBlock.sharedImage = ImageCache.getFrame().createImage(width1,height1);
Graphics g = HardwareBlock.sharedImage.getGraphics();
g.setColor(color);
g.fillRect(0,0,width1,height1);
return g;
}


public int centerX = 0;
public int centerY = 0;
public int radius  = 0;

/**
 * Draws a 30 by 50 black box at (7,5) with a 26 by 46 gray inside, split by a line at y 30.
 */
public static final void drawEmptyBox(Graphics gc) {
gc.setColor(Color.black);
gc.fillRect(7,5,30,50);
gc.setColor(Color.lightGray);
gc.fillRect(9,7,26,46);
gc.setColor(Color.black);
gc.drawLine(9,30,36,30);
}

/**
 * Shrinks w and h by 15 and 10 first, so 60 by 60 gives a 45 by 50 frame. It leaves black set for
 * the caller.
 */
public static final void drawFrame(Graphics g,int w,int h) {
w -= 15; h -= 10;
g.setColor(Color.black);
g.fillRect(7, 5,   w  , h  );
g.setColor(Color.lightGray); 
g.fillRect(9, 7, w-4, h-4);
g.setColor(Color.black);
}

/**
 * Same box as drawEmptyBox, but the divider starts at x 17.
 */
public static final void drawBoxLeft(Graphics gc) {
gc.setColor(Color.black);
gc.fillRect(7,5,30,50);
gc.setColor(Color.lightGray);
gc.fillRect(9,7,26,46);
gc.setColor(Color.black);
gc.drawLine(17,30,36,30);
}


/**
 * Both strokes from x 7 meet at (17,45). bold_flag adds five more strokes between them, filling
 * the wedge.
 */
public static final void drawLever(Graphics g,boolean bold_flag) {
drawEmptyBox(g); // big box
g.setColor(Color.black);
g.fillRect(30,30,5,25);
g.drawLine(7,42,17,45);
if (bold_flag) {
g.drawLine(7,43,17,45);
g.drawLine(7,44,17,45);
g.drawLine(7,45,17,45);
g.drawLine(7,46,17,45);
g.drawLine(7,47,17,45);
}
g.drawLine(7,48,17,45);
}

public static final void drawBoxWithStem(Graphics g) {
drawEmptyBox(g); // big box
g.setColor(Color.black);
g.fillRect(30,30,5,25);
}

/**
 * The same wedge as drawLever, meeting at (17,30) on the left-divided box.
 */
public static final void drawSliderAlt(Graphics g,boolean bold_flag) {
drawBoxLeft(g); // big box
g.setColor(Color.black);
g.fillRect(30,30,5,25);
g.drawLine(7,27,17,30);
if (bold_flag) {
g.drawLine(7,28,17,30);
g.drawLine(7,29,17,30);
g.drawLine(7,30,17,30);
g.drawLine(7,31,17,30);
g.drawLine(7,32,17,30);
}
g.drawLine(7,33,17,30);
}


/**
 * A 7-pixel disc from x-3 to x+3 around (x,y).
 */
public static final void drawDot(Graphics gc,int x,int y) {
gc.setColor(Color.black);
gc.fillArc(x-3,y-3,7,7,0,360);
gc.drawArc(x-3,y-3,7,7,0,360);
}

/**
 * The arcs span 270 to 450 degrees, the right half of the circle. Three vertical lines thicken the
 * flat edge.
 */
public static final void drawBracketIcon(Graphics g) {
g.setColor(Color.black);
g.fillArc(-7,0,30,30,270,180);
g.setColor(Color.lightGray);
g.fillArc(-5,2,26,26,270,180);
g.setColor(Color.black);
g.drawLine(7,0,7,30);
g.drawLine(8,0,8,30);
g.drawLine(9,0,9,30);
g.drawArc(-7,0,30,30,270,180);
}

public static final void drawSquareIcon(Graphics g) {
g.setColor(Color.black);
g.fillRect(5,5,21,21);
g.setColor(Color.lightGray);
g.fillRect(7,7,17,17);
}

public static final void drawBigBracket(Graphics g) {
g.setColor(Color.black);
g.fillArc(-15,5,50,50,270,180);
g.setColor(Color.lightGray);
g.fillArc(-13,7,46,46,270,180);
g.setColor(Color.black);
g.drawLine(9,5,9,55);
g.drawLine(10,5,10,55);
g.drawLine(11,6,11,54);
g.drawArc(-15,5,50,50,270,180);
}

/**
 * The outer disc is 2r+1 wide and the inner one 2r-1, which leaves a 1-pixel black ring. For r 3
 * that is 7 and 5 pixels.
 */
public final void drawCircle(Graphics g,int centerX1,int centerY1,int radii,Color fill) {
g.setColor(Color.black);
g.fillOval(centerX1-radii,centerY1-radii,2*radii+1,2*radii+1);
g.setColor(fill);
g.fillOval(centerX1-radii+1,centerY1-radii+1,2*radii-1,2*radii-1);
centerX = centerX1;
centerY = centerY1;
radius  = radii;
}


public final void drawSmallDot(Graphics g,int centerX1,int centerY1,Color fill) {
drawCircle(g,centerX1,centerY1,3,fill);
}


public final void drawLargeDot(Graphics g, int x, int y, Color fill) {
drawCircle(g,x,y,7,fill);
}

/**
 * The repeated vertices outline a triangle. The outline is drawn four times, shifted by one pixel,
 * and the translations cancel so the caller's origin is kept.
 */
public static final void drawPolygonIcon(Graphics gc,Color _fill) {
int xValues[] = new int[]{ 5,5,25,5,5,5};
int yValues[] = new int[]{ 5,5,15,25,25,5};
gc.setColor(_fill);
gc.fillPolygon(xValues,yValues,xValues.length);
gc.setColor(Color.black);
gc.drawPolygon(xValues,yValues,xValues.length);
gc.translate(1,0);
gc.drawPolygon(xValues,yValues,xValues.length);
gc.translate(0,1);
gc.drawPolygon(xValues,yValues,xValues.length);
gc.translate(-1,0);
gc.drawPolygon(xValues,yValues,xValues.length);
gc.translate(0,-1);
}
}
