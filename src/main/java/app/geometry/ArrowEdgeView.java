/*
 * Draws a line or segment element and places its name label. updateState finds the screen
 * endpoints, either from the element's defining points or by projecting where the line meets the
 * viewport bounds, and may stretch them by the style thickness. It then caches the direction
 * (dirX, dirY, length) and the outer ray ends, and calls adjustLabel to set the label anchor and
 * text position. paint, hitTest, hitTestEdge and dragTo read those cached fields, so updateState
 * must run after any change to the element or view. A label drag starts with moveTo and continues
 * with dragTo, which writes the new offset and reruns updateState.
 */
package app.geometry;

import de.telnetec.algorithms.Join;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;

public final class ArrowEdgeView extends ArrowLine implements ElementHost
{
 /**
  * Points where the label line meets the viewport bounds inside the margins. adjustLabel may swap
  * the two objects and clamp them to the segment ends, and the label is interpolated between them.
  */
 private Point4 hitPointA, hitPointB;
 /**
  * Ends of two rays reaching 2000 units beyond startPoint and endPoint, away from the segment.
  * They are drawn instead of the segment itself when flipped is set.
  */
 private Point4 labelStart = new Point4();
 private Point4 labelEnd = new Point4();
 /**
  * Screen position of a segment's midpoint, used to test whether the thickened endpoints still
  * enclose it.
  */
 private Point4 projected = new Point4();
 private double labelGap;
 /**
  * hasFirstHit marks that hitPointA was filled during the current adjustLabel pass. hasHit needs a
  * second accepted hit and decides whether the label is drawn.
  */
 private boolean hasFirstHit, hasHit;
 /**
  * dirY is the screen delta y and dirX the negated delta x from startPoint to endPoint. So (x -
  * start.x)*dirY + (y - start.y)*dirX is the signed distance of (x, y) from the line times length.
  */
 private double dirX, dirY;
 private double length;
 private Vec tmpPoint;
 /**
  * Either +1 or -1, depending on which hit point the label offset is measured from. computeRatio
  * mirrors its result for -1 so that dragging agrees with this choice.
  */
 private int side;
 /**
  * True when the visible part is drawn as the two outer rays rather than the stretch between
  * startPoint and endPoint.
  */
 private boolean flipped = false;

 public ViewTool handler;
 private int strokeWidth;

 /**
  * Index 1 gives startPoint and index 2 gives endPoint. Any other index, including 0, returns
  * startPoint.
  */
 public final Point4 getPoint(int index)
  {
   switch(index)
    {
     case 1:  return super.startPoint;
     case 2:  return super.endPoint;
     default: return super.startPoint;
    }
  }

 public final int getCount() { return 3; }

 public final void setFormat(ViewTool tool)
  {
   handler = tool;
  }

 /**
  * Allocates the polygon buffers and scratch points before setElement. It takes the label
  * decoration from the element, so the element must be a Point2.
  */
 public ArrowEdgeView(PGElement pgElement, ViewPort port)
  {
   super(pgElement, port);

   new Vec();
   new Complex();

   this.pointCount=0;
   // Five slots match the five points drawArrow adds per call.
   this.polyX=new int[5];
   this.polyY=new int[5];
   hitPointA = new Point4(); hitPointB = new Point4(); labelPoint = new Point4(); textPoint = new Point4();
   tmpPoint = new Vec(0,0,0.0);

   setElement(pgElement);
   super.view = port;
   decoration = ((Point2)super.element).label;
  }

 /**
  * After the base update, attaches a SpringSegments handler, but only when none is set yet and the
  * element's fallback is a Spring.
  */
 public final void onUpdate()
  {
   super.onUpdate();
   if (handler==null && element.fallback instanceof Spring) {
     handler = new SpringSegments();
     handler.setHost(this);
   }
  }

 public final void updateState()
  {
	// Cleared first, so the clipping branch below runs unless one of the calls in between sets it
	// again.
	super.valid = false;
	Point2 p2Element = (Point2)this.element;
	StyleAttributes attributes = getStyle();
	// Hidden unless the element is visible and is either movable or shown in an enabled port.
	this.visible  = p2Element.visible &&
		(p2Element.movable || ((ViewPort)this.view).enabled);
	EuclideanPort port = (EuclideanPort) this.view;

	// fresh is copied from hovered at the end of each call. While hovered, the next call reuses
	// startVec and endVec instead of reading the element again.
	if(!this.fresh) {
	  this.tmpVec.set(p2Element.coords2);
	  super.decoration.setNormal(tmpVec);
	  // Visibility 2 with more than one coordinate computes endpoints for non-segment lines.
	  // Visibility 1, or any segment, takes them from the two points of a Join or from the
	  // segment's own vectors. Anything else resets visibility to 0.
	  if ((attributes.visibility == 2) && (p2Element.coords.size()>1) 
			&& !(p2Element instanceof SegmentElement)) {
		  this.computeEndpoints();
	  }
	  else if(attributes.visibility==1 || p2Element instanceof SegmentElement) {
			if (p2Element.construction instanceof Join) {	
		      PGElement[] elements = p2Element.construction.getElements();
              this.setEndpoints(((Point2)elements[0]).coords2, ((Point2)elements[1]).coords2);
			}
			else if(p2Element instanceof SegmentElement){
			  this.setEndpoints(((SegmentElement)p2Element).startVec, ((SegmentElement)p2Element).endVec);
			}
			else {
	          attributes.visibility=0;
			}
	   }
	}
	else{
      this.setEndpoints(super.startVec, super.endVec);
	}

	// Reset on every call. A segment starts from its animation state and may be set again below
	// when thickening leaves the midpoint outside the endpoints.
	flipped=false;
	if(p2Element instanceof SegmentElement) {
	  flipped=p2Element.isAnimating();
	}
	this.fresh = super.hovered;
	// Crossing tmpVec with two of the four port bounds gives two points, which are projected into
	// startPoint and endPoint. isAlternate picks bounds A/B or C/D, and a false projection result
	// hides the view.
	if(!super.valid) {
	   if (tmpVec.isAlternate()) {
		tmpPoint.cross(port.boundA, tmpVec);
	    port.transform.project(tmpPoint, super.startPoint);
		this.visible = this.visible && port.transform.project(tmpPoint,super.startPoint);

	    tmpPoint.cross(port.boundB, tmpVec);
	    port.transform.project(tmpPoint, super.endPoint);
	    this.visible =this.visible && port.transform.project(tmpPoint, super.endPoint);
	  }
	  else{
		tmpPoint.cross(port.boundC, tmpVec);
	    port.transform.project(tmpPoint, super.startPoint);
	    this.visible=this.visible && port.transform.project(tmpPoint, super.startPoint);
	    tmpPoint.cross(port.boundD, tmpVec);
	    port.transform.project(tmpPoint, super.endPoint);
	    this.visible=this.visible && port.transform.project(tmpPoint, super.endPoint);
	  }
	}
	else {
	  if(attributes.thickness>0) {
	  	if(p2Element instanceof SegmentElement) {
		  // mDelta = thickness/200, and computeArrowPoint receives 1+mDelta for the end and
		  // -mDelta for the start; thickness 20 gives 1.1 and -0.1.
		  double mDelta = attributes.thickness/200.;
		  this.computeArrowPoint(1+mDelta, super.endPoint);
		  this.computeArrowPoint(-mDelta, super.startPoint);
		  port.transform.project(((SegmentElement)p2Element).midpoint, this.projected);
		  // Each product is non-negative, within a 1e-9 tolerance, when the midpoint lies between
		  // the endpoints on that axis. The segment is flipped only when neither the x nor the y
		  // test passes.
		  if (!((super.startPoint.x-projected.x)*(projected.x-super.endPoint.x)>-1/1e9
			 || (super.startPoint.y-projected.y)*(projected.y-super.endPoint.y)>-1/1e9)) {
		    flipped=true;
		  }
	    } /* end of instanceof Segment */
	    else{
		  // Scales both endpoints about their midpoint by h = 1 + thickness/100. For example,
		  // thickness 50 turns (0,0)-(10,0) into (-2.5,0)-(12.5,0).
		  double h = 1+attributes.thickness/100.;
          Points.midpointInto(super.scratchPoint, super.startPoint, super.endPoint);
          super.endPoint.set(
		    (super.endPoint.x-super.scratchPoint.x)*h+super.scratchPoint.x,
		    (super.endPoint.y-super.scratchPoint.y)*h+super.scratchPoint.y);
          super.startPoint.set(
		    (super.startPoint.x-super.scratchPoint.x)*h+super.scratchPoint.x,
		    (super.startPoint.y-super.scratchPoint.y)*h+super.scratchPoint.y);
	    } /* end of line */
	  } /* end of if thickness>0 */
	}

	dirY = super.endPoint.y-super.startPoint.y;
	dirX = -(super.endPoint.x-super.startPoint.x);
	length = Math.sqrt(dirY*dirY + dirX*dirX);
	// Cleared before adjustLabel, which only runs for selectable styles, so a non-selectable line
	// never draws its label.
	hasHit = false;
	if(attributes.selectable) 
	  adjustLabel(port, attributes, p2Element);

	onUpdate();

	if(handler!=null) {
	   if(attributes.highlighted) {
	     handler.release();
	   }
	}
	// Always an odd width derived from the style height; height 2 gives 3.
	this.strokeWidth=(attributes.height*2)-1;

	// The unit direction times 2000 pushes labelStart back past startPoint and labelEnd forward
	// past endPoint. These are the ray ends drawStrokes uses when flipped.
	labelStart.set(super.startPoint.x+dirX/length*2000,
				 super.startPoint.y-dirY/length*2000);
	labelEnd.set(super.endPoint.x-dirX/length*2000,
				 super.endPoint.y+dirY/length*2000);
  }

 /**
  * Finds where the label line (decoration.normal) enters the viewport and limits that stretch to
  * the segment. It interpolates the anchor along the stretch by the decoration offset, places the
  * text box beside the line, and pushes it back inside the margins.
  */
 private void adjustLabel(EuclideanPort port, StyleAttributes attributes, Point2 p2Element)
  {
   double h;
   hasFirstHit=false;
   double frameSize = (double)1e-7;
   // The same xMin serves as both the left and the top margin. xMax and yMax lie about one margin
   // inside the port width and height.
   double xMin = (double)(port.margin - frameSize);
   double xMax = (double)(this.view.portWidth -xMin +2*frameSize);
   double yMax = (double)(this.view.portHeight -xMin +2*frameSize);
// left
   tmpPoint.cross(port.boundA, decoration.normal);
   port.transform.project(tmpPoint, super.textPoint);
   if(port.transform.project(tmpPoint, super.textPoint)
	&& super.textPoint.x > xMin && super.textPoint.x < xMax
	&& super.textPoint.y > xMin && super.textPoint.y < yMax) {
	if(!hasFirstHit) {
      hitPointA.set(super.textPoint);
      hasFirstHit=true;
	} else {
      hitPointB.set(super.textPoint);
	  hasHit=true;
	}
   }

// right
   tmpPoint.cross(port.boundB, decoration.normal);
   port.transform.project(tmpPoint, super.textPoint);
   if(port.transform.project(tmpPoint, super.textPoint)
	&& super.textPoint.x > xMin && super.textPoint.x < xMax
	&& super.textPoint.y > xMin && super.textPoint.y < yMax) {
	if(!hasFirstHit) {
      hitPointA.set(super.textPoint);
      hasFirstHit=true;
	} else {
      hitPointB.set(super.textPoint);
	  hasHit=true;
	}
   }

// top
   tmpPoint.cross(port.boundC, decoration.normal);
   port.transform.project(tmpPoint, super.textPoint);
   if(port.transform.project(tmpPoint, super.textPoint)
	&& super.textPoint.x > xMin && super.textPoint.x < xMax
	&& super.textPoint.y > xMin && super.textPoint.y < yMax) {
	if(!hasFirstHit) {
      hitPointA.set(super.textPoint);
      hasFirstHit=true;
	} else {
      hitPointB.set(super.textPoint);
	  hasHit=true;
	}
   }

// bottom
   tmpPoint.cross(port.boundD, decoration.normal);
   port.transform.project(tmpPoint, super.textPoint);
   if(port.transform.project(tmpPoint, super.textPoint)
	&& super.textPoint.x > xMin && super.textPoint.x < xMax
	&& super.textPoint.y > xMin && super.textPoint.y < yMax) {
	if(!hasFirstHit) {
      hitPointA.set(super.textPoint);
      hasFirstHit=true;
	} else {
      hitPointB.set(super.textPoint);
	  hasHit=true;
	}
   }

   // For an unflipped line with valid endpoints, the hits are ordered by their projectPoint
   // parameter and clamped to the segment ends. If both hits lie before the start, or both after
   // the end, no label is drawn.
   if (super.valid && !flipped) {
	 /* check whether t it's inside segment */
	 double t1 = this.projectPoint(this.hitPointA);
	 double t2 = this.projectPoint(this.hitPointB);
	 double tStart = this.projectPoint(this.startPoint);
	 double tEnd = this.projectPoint(this.endPoint);

	 if(t1>t2) {
	   Point4 swap = this.hitPointA;
	   this.hitPointA = this.hitPointB;
	   this.hitPointB = swap;
	   double tmp=t1;
	   t1=t2;
	   t2=tmp;
	 }
	 if(t1<tStart) { this.hitPointA.set(this.startPoint); }
	 if(t2>tEnd) { this.hitPointB.set(this.endPoint); }

	 if (((t1<tStart) && (t2<tStart))||(t1>tEnd) && (t2>tEnd)) {
		this.hasHit=false;
	 }
   }
   if(hasHit) {
//     first adjust to text box being completely visible
	 double t = decoration.getOffset(valid);
	 double tText = t;
     if(!valid)
     {
       if(t<0.001) tText=-1;
       if(t>0.999) tText=2;
     }
	 // Slope is 0 for a vertical line (dirX 0) and invSlope is 0 for a horizontal one. The margin
	 // clamps below use them to slide the text along the line.
	 double slope = (dirX==0) ? 0 : dirY/dirX;
	 double invSlope = (dirY==0) ? 0 : dirX/dirY;
	 // The sign of (A - B) dotted with (-re2, re1) decides which hit the offset runs from. This
	 // lets the same t pick the same place whichever order the hits were found in, and side
	 // records the choice.
	 if (((this.hitPointA.x-this.hitPointB.x)*-decoration.normal.re2
		 +(this.hitPointA.y-this.hitPointB.y)*decoration.normal.re1)>0) {
	   this.labelPoint.set(hitPointA.x*t + hitPointB.x*(1-t), hitPointA.y*t + hitPointB.y*(1-t));
 	   this.textPoint.set(hitPointA.x*tText + hitPointB.x*(1-tText), hitPointA.y*tText + hitPointB.y*(1-tText));
	   side=1;
	 }
	 else{
     this.labelPoint.set(hitPointB.x*t + hitPointA.x*(1-t), hitPointB.y*t + hitPointA.y*(1-t));
 	   this.textPoint.set(hitPointB.x*tText + hitPointA.x*(1-tText), hitPointB.y*tText + hitPointA.y*(1-tText));
	   side=-1;
	 }
// calculate the height of the text box
	 labelGap = decoration.xParts+attributes.height;
     h = FontCache.labelAscent+FontCache.labelDescent + 2*labelGap;
// calculate the width of the text box
     double w = FontCache.labelMetrics.stringWidth(p2Element.name) + 2*labelGap;
// determine position relative to line
     if((dirY*dirX) < 0.0)
       { layer = 0; } else { layer = 1; }
     if(decoration.flipped ==
          (decoration.normal.re1>0
           ||(decoration.normal.re1==0 && decoration.normal.re2>0))) {
       layer+=2;
     }
	 double proj;
	 double BX=0;
	 double BY=0;
  	 // Each case projects half the box onto the line direction (proj), then offsets by the gap and
  	 // by the ascent or descent. Cases 2 and 3 also shift left by the full width w.
  	 switch(layer) {
       case 0:
	     proj = (-dirX*w/2 - dirY*h/2)/(dirY*dirY+dirX*dirX);
	     BX = proj*dirX + labelGap;
	     BY = -proj*dirY - FontCache.labelDescent - labelGap;
         break;
       case 1:
	     proj = (dirX*w/2 - dirY*h/2)/(dirY*dirY+dirX*dirX);
	     BX = -proj*dirX + labelGap;
	     BY = proj*dirY + FontCache.labelAscent + labelGap;
         break;
       case 2:
	     proj = (dirX*w/2 + dirY*h/2)/(dirY*dirY+dirX*dirX);
	     BX = proj*dirX - w + labelGap;
	     BY = -proj*dirY + FontCache.labelAscent + labelGap;
         break;
       case 3:
	     proj = (dirX*w/2 - dirY*h/2)/(dirY*dirY+dirX*dirX);
	     BX = proj*dirX - w + labelGap;
	     BY = -proj*dirY - FontCache.labelDescent - labelGap;
         break;
       default:
         break;
    }
	 // labelPoint takes the untranslated anchor, so it stays on the label line while textPoint
	 // moves to the box's baseline start.
	 this.labelPoint.set(textPoint);
	 this.textPoint.translate(BX, BY);
     // Four clamps keep the string inside the margins by sliding it along the line: left and right
     // move y by BX*slope, while bottom and top move x by invSlope. For example, xMin 10 with text
     // x 4 gives BX 6, so x becomes 10 and y decreases by 6*slope.
     if ((BX=(xMin-textPoint.x))>0) {
	   this.textPoint.set(xMin, -(BX*slope) + this.textPoint.y);
     }
     if ((BX=(this.textPoint.x+(w-2*labelGap)-xMax))>0) {
	   this.textPoint.set(xMax-(w-2*labelGap), (BX*slope) + this.textPoint.y);
     }
     if ((BX=(this.textPoint.y+FontCache.labelDescent-yMax))>0) {
	   this.textPoint.set((invSlope*BX) +  this.textPoint.x, yMax-FontCache.labelDescent);
     }
     if ((BX=(xMin-this.textPoint.y+FontCache.labelAscent))>0) {
	   this.textPoint.set((-invSlope*BX) +  this.textPoint.x, xMin + FontCache.labelAscent);
     }
   }
  }

 public final void drawLabel(Graphics g)
  {
   // Draws only when adjustLabel kept two accepted hits through the segment check.
   if(hasHit) {
	 super.drawLabel(g);
   }
  }

 /**
  * Fades the colour toward the view background when the element has an arrow type with a nonzero
  * mode and the style level is not 10. A null style returns c unchanged.
  */
 public final Color tintColor(Color c, StyleAttributes p) {
   if (p != null && ((DrawableElement) this).element.arrowType != null && p.level != 10 && 
      ((DrawableElement) this).element.arrowType.mode != 0) {
    	return ColorUtil.fade(c, view.style.background);
   }
   return(c);
 }

 public final void paint(Graphics g)
 {
   StyleAttributes style = getStyle();

   ShapeRenderer.setPenColor(view.style.labelColor);
   // With a handler and a highlighted style, only the handler overlay and, for segments, the
   // arrows are drawn.
   if(handler!=null){
     if(style.highlighted) {
       handler.drawOverlay(g);

       if(element instanceof SegmentElement) {
          this.drawArrows(g, this.tintColor(resolveColor(),style));
       }
      return;
     }
   }
   if(style.hidden)
   {
	// A hidden style fills the area beside the line through drawArrow before any strokes are
	// drawn.
	this.drawArrow(g, super.startPoint, super.endPoint);
   }
   if(((PGElement) target).changed || isShowing() )
   {
    Color regular = tintColor(resolveColor(), style);
    Color selected = getHighlightColor();
    Color locked = currentColor();
	boolean hitLabel = hasChanged();

	// The highlight outline is drawn first, so the regular strokes land on top of it. Locked
	// styles then add a second pass with positive set.
	if(hitLabel) {
	  g.setColor(selected);
	  drawStroke(g, strokeWidth, !style.dashed);
	}
	g.setColor(regular);
	drawStrokes(g, strokeWidth, !style.dashed, false);
    if(style.locked)
    {
      g.setColor(locked);
      drawStrokes(g,strokeWidth, !style.dashed, true);
    }

    if(element instanceof SegmentElement)
      this.drawArrows(g, regular);
   }
  }

  /**
   * Callers pass filled as the negation of style.dashed.
   */
  private void drawStrokes(Graphics g, int i, boolean filled, boolean positive) {
	if(flipped) {
      ShapeRenderer.drawSegment(g, super.startPoint, labelStart, i, filled, positive);
	  ShapeRenderer.drawSegment(g, labelEnd, super.endPoint, i, filled, positive);
	}
	else {
      ShapeRenderer.drawSegment(g, super.startPoint, super.endPoint, i, filled, positive);
	}
  }
  private void drawStroke(Graphics g, int i, boolean filled) {
	if(flipped) {
      ShapeRenderer.drawOutline(g, super.startPoint, labelStart, i, filled);
	  ShapeRenderer.drawOutline(g, labelEnd, super.endPoint, i, filled);
	}
	else {
      ShapeRenderer.drawOutline(g, super.startPoint, super.endPoint, i, filled);
	}
  }

  public Vec tmpVec = new Vec();
  public int pointCount;
  public int polyX[], polyY[];
  public double dragOffset;
  public double dragSide;

  /** collects the points of the polygon to be filled */
  private final void addPolyPoint(int x, int y)
   {
    polyX[pointCount]=x;
    polyY[pointCount]=y;
    pointCount++;
   }

  private final void resetPolyPoints(){ pointCount=0; }

  /**
   * Fills a quadrilateral on one side of the line H1-H2. Two corners lie far out along the line,
   * 99 and 100 lengths beyond the ends, and the other two are the same points shifted by 1000
   * times the integer perpendicular. For H1 (0,0) and H2 (1,0) the corners are (-99,0),
   * (-99,1000), (101,1000) and (101,0); the repeated fifth point is left out by passing
   * pointCount-1.
   */
  private void drawArrow(Graphics g,Point4 pointH1, Point4 pointH2)
  {
    
    g.setColor(fillColor()); 
    int i=0;
    int pCount=0;

    this.resetPolyPoints();
    this.addPolyPoint((int)(100*pointH1.x+(-99)*pointH2.x),(int)(100*pointH1.y+(-99)*pointH2.y));
    this.addPolyPoint((int)(100*pointH1.x+(-99)*pointH2.x)+(int)((pointH1.y-pointH2.y))*1000,(int)(100*pointH1.y+(-99)*pointH2.y)+(int)((-pointH1.x+pointH2.x))*1000);
    this.addPolyPoint((int)(-100*pointH1.x+(101)*pointH2.x)+(int)((pointH1.y-pointH2.y))*1000,(int)(-100*pointH1.y+(101)*pointH2.y)+(int)((-pointH1.x+pointH2.x))*1000);
    this.addPolyPoint((int)(-100*pointH1.x+(101)*pointH2.x),(int)(-100*pointH1.y+(101)*pointH2.y));
    this.addPolyPoint((int)(100*pointH1.x+(-99)*pointH2.x),(int)(100*pointH1.y+(-99)*pointH2.y));
    g.fillPolygon(this.polyX, this.polyY, this.pointCount-1);
  }

  /**
   * True inside the endpoints' bounding box grown by 6 on every side, and only while the view is
   * visible.
   */
  private boolean isNearSegment(int x, int y) {
	double gapX, gapY;
	double pointAX, pointBX;
	double pointAY, pointBY;
	pointAX = (super.startPoint.x<super.endPoint.x) ? super.startPoint.x : super.endPoint.x;
	pointBX = (super.startPoint.x<super.endPoint.x) ? super.endPoint.x : super.startPoint.x;
	pointAY = (super.startPoint.y<super.endPoint.y) ? super.startPoint.y : super.endPoint.y;
	pointBY = (super.startPoint.y<super.endPoint.y) ? super.endPoint.y : super.startPoint.y;
	gapX=6.0;
	gapY=6.0;
	return (
      (x>(pointAX-gapX) && x<(pointBX+gapX) && y>(pointAY-gapY) && y<(pointBY+gapY) )
      && this.visible);
   }

 public final boolean hitTest(int x, int y)
  {
   if(handler!=null)
   {
	if(getStyle().highlighted) {
	  return handler.containsPoint(x, y);
	}
   }
   // |d| is the distance from the infinite line times length, so d < 6*length means within 6 units
   // of the line. The box check limits this to near the segment, and the style level must exceed
   // the view's revision.
   double d = (x-super.startPoint.x)*dirY + (y-super.startPoint.y)*dirX;
   if (d<0.0) d = -d;
   return
      ((d<6.0*length) && this.isNearSegment(x, y))
	  && getStyle().level>((ViewPort)view).revision;
  }

  public final boolean hitTestEdge(int x, int y)
  {
    // The hit box runs from 5 left of textPoint to 5 past the string width, and from ascent+5
    // above the baseline to descent+5 below it.
    int baseX = (int)textPoint.x;
    int baseY = (int)textPoint.y;
    int w = FontCache.labelMetrics.stringWidth(this.element.name);

	if(!getStyle().selectable)
	  return false;
	if (baseX-x<5 && x-baseX<w+5 && y-baseY<FontCache.labelDescent+5
       && baseY-y<FontCache.labelAscent+5) {
       return true;
    } 
    return false;
  }

 /**
  * Gives the mouse position's parameter between the hit points: a crossProduct equal to
  * hitPointB's value gives 0, and one equal to hitPointA's gives 1. For side -1 the result is
  * mirrored to match adjustLabel's interpolation.
  */
 public final double computeRatio(double mX, double mY) {
   double d1 = this.projectPoint(this.hitPointA);
   double d2 = this.projectPoint(this.hitPointB);
   double d = (d2-crossProduct(mX, mY))/(d2-d1);                         // ratio
   if      (this.side==-1) d = 1-d;
   return d;
 }

 public final void dragTo(int x, int y)
  {
   EuclideanPort epp= (EuclideanPort) this.view;

   /* layout label */
   double frameSize = 1f*((double)1e-7);
   double xMin = (double)(epp.margin - frameSize);
   double xMax = (double)(this.view.portWidth -xMin +2*frameSize);
   double yMax = (double)(this.view.portHeight -xMin +2*frameSize);
   int stringExtent = FontCache.labelMetrics.stringWidth(element.name);
   // moveTo sets dragOffset to 0, and the sum is clamped to [0,1]; for example, 1.3 becomes 1.
   double t = this.computeRatio(x, y)+this.dragOffset;     // may be > 1.0 or < 0.0
   if(t>1.0)
     t = 1.0;
   else if(t<0.0)
     t = 0.0;
   decoration.setOffset(t, valid);
   // Flipped when the cursor is now on the opposite side of the line from the dragSide that moveTo
   // recorded.
   decoration.flipped =
     (((x-super.startPoint.x)*dirY + (y-super.startPoint.y)*dirX)*dragSide)<0.0;
   // Recomputes the endpoints and text position with the new offset, so the margin test below sees
   // where the text lands.
   this.updateState();
   // If the text comes within 10 units of any margin and the view is not valid, the offset snaps
   // to the nearer end; for example, 0.3 becomes 0.
   if((xMin-super.textPoint.x>-10
	||super.textPoint.x+stringExtent-xMax>-10
	||super.textPoint.y+FontCache.labelDescent-yMax>-10
	||xMin-super.textPoint.y+FontCache.labelAscent>-10)) {
     if(!valid)
     {
       if(t<0.5)
         t=0;
       else
         t=1;
       decoration.setOffset(t, valid);
     }
   }
  }

  public final void moveTo(int x, int y)
  {
   this.dragOffset = 0;
   // Records the signed side of the press point. Negating it for an already flipped label keeps
   // dragTo's flipped result unchanged until the cursor crosses the line.
   this.dragSide = (x-super.startPoint.x)*dirY + (y-super.startPoint.y)*dirX;
   if(decoration.flipped) this.dragSide = -this.dragSide;
  }

}
