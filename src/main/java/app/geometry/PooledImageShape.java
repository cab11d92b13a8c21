package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
* A Pooled Shape of an image, placed either in a rectangle or at a point.
*
**/
public final class PooledImageShape extends ChainNode {
private double startX,startY,endX,endY;
private BufferedImage image;
private int mode;

private Vec point = new Vec();

public final int kind() {
return 28;
}


/**
 * Instances are reused. Every setter must overwrite all fields it relies on.
 */
private static ObjectPool pool = new ObjectPool(
new ResultProvider() {
public final ChainNode getResult() {
return new PooledImageShape();
}
},5,2000);

/**
* Draws this element using the specified drawable and graphic context.
**/
public final void draw(Painter d1, Graphics gc) {
switch (mode) {
case 0:
// Draws from the corner (startX, endY) with a negative height, e.g. startY=1, endY=3 gives y=3 and
// height -2.
d1.drawImage(image,startX,endY,endX-startX,-(endY-startY),gc);
break;
case 1:
d1.drawImageAt(image,point,gc);
break;
// Any other mode draws nothing.
default:
break;
}
}

/**
* Creates an PooledImageShape object and invokes it's setRect() method.
**/
public static final PooledImageShape createRect(double startX,double startY,double endX,double endY,BufferedImage image) {
PooledImageShape element = (PooledImageShape)pool.acquire();
element.setRect(startX,startY,endX,endY,image);
return element;
}

public static final PooledImageShape createPoint(Vec vec,BufferedImage img) {
PooledImageShape element = (PooledImageShape)pool.acquire();
element.setPoint(vec,img);
return element;
}


public final void reset() {
pool.release(this);
}

public final ChainNode copy() {
PooledImageShape shape = createRect(startX,startY,endX,endY,image);
// setRect alone would force mode 0. setNext also copies mode and point, so point shapes copy
// correctly.
shape.setNext(this);
return shape;
}

public final void setNext(ChainNode elm) {
PooledImageShape shape = (PooledImageShape)elm;
setRect(shape.startX,shape.startY,shape.endX,shape.endY,shape.image);
// Must follow setRect, which resets mode to 0.
mode = shape.mode;
point.assign(shape.point);
}

/**
* Sets the parameter of the Shape.
**/
public final void setRect(double startX1,double startY1,double endX1,double endY1,BufferedImage image1) {
mode = 0;
startX = startX1;
startY = startY1;
endX   = endX1;
endY   = endY1;
image = image1;
}

/**
* Sets the parameter of the Shape.
**/
public final void setPoint(Vec vec,BufferedImage img) {
// The rectangle fields keep their old values. Only point is used in mode 1.
point.assign(vec);
mode = 1;
image = img;
}
}
