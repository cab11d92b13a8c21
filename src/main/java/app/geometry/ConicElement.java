package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public final class ConicElement extends ConicPort implements ElementHost  {
	
	public final boolean containsCoords(double x, double y) {
		view.coordinates.toWorld(x,y,pickVec);
		return isInside(((ArrowElement) element).startVec, ((ArrowElement) element).midVec, 
						((ArrowElement) element).endVec,  pickVec);
	}
	
	public final boolean isInside(Vec S, Vec P, Vec E, Vec p) {
		conicTest.setFromOmVecs(super.conic,S,P,E,p);
	
		// Inside means the real part of the conic test is positive. Zero and negative values count
		// as outside.
		if (conicTest.re>0) {
			return true;
		}
		return false;
	}
	

	public Complex sumTerm= new Complex();
	public Complex pointTerm= new Complex();
	public Complex lineTerm= new Complex();
	public Complex coeffA= new Complex();
	public Complex coeffB= new Complex();

	public Complex termH= new Complex();
	public Complex termI= new Complex();
	public Complex termJ= new Complex();
	public Complex termK= new Complex();
	public Complex termL= new Complex();
	public Complex termM= new Complex();
	public Complex termN= new Complex();
	public Complex termO= new Complex();
	public Complex termP= new Complex();
	  
	public boolean swapped= false;
	public boolean filled= false;

	/**
	 * Centre of the circle in screen coordinates
	 */
	private Point4 focusPoint= new Point4();
	/**
	 * Radius of the circle
	 */
	private Point4 radiusPoint= new Point4();
	/**
	 * Temp Point
	 */
	private Point4 tmpPoint= new Point4();
	/**
	 * Centre of the circle in view coordinates
	 */
	private Vec centerVec= new Vec();

	private double radius= 60;
	
	private BiQuaternion conic= new BiQuaternion();

	private BiQuaternion workConic= new BiQuaternion();

	private Vec v2 = new Vec();
	private double upperX;
	private double lowerX;
	private double halfWidth;
	private double centerX;
	private double centerY;
	private double stepX;
	private double yA;
	private double yB;
	private double yC;
	private double x0;
	private double x1;
	private double stepXDelta;
	private double discriminant;
	private double stepDisc;
	private double stepDisc2;
	private Point startPoint = new Point();
	// store points of upper and lower part
	private int[] xs1;
	private int[] ys1;
	private int[] xs2;
	private int[] ys2;
	// auxiliary arrays for conic section fill rendering
	private int[] xsAux1;
	private int[] ysAux1;
	private int[] xsAux2;
	private int[] ysAux2;

	private int[] polyX;
	private int[] polyY;
	private int count1,endCount1;
	private int count2,endCount2;

	public final void resize() {
		// One slot per scan line. The diagonal scan runs from −5 to 2·(max + 3), so an 800×600
		// view needs 1612 slots of its 1615. polyX holds two joined segments plus the extra
		// closing points, hence 2·size + 10.
		int size= 2*Math.max(view.portHeight, view.portWidth) + 15;
		
		if (size != bufferSize) {
			bufferSize= size;
			xs1= new int[size];
			ys1= new int[size];
			xs2= new int[size];
			ys2= new int[size];
			
			xsAux1= new int[size];
			ysAux1= new int[size];
			xsAux2= new int[size];
			ysAux2= new int[size];
			
			polyX= new int[2*size+10];
			polyY= new int[2*size+10];
		}	
	}

	public final Point4 getPoint(int number) {
		switch(number) {
		case 1:
			return focusPoint;	
		case 2: 
			return radiusPoint;
		default:
			return focusPoint;
		}
	}

	public final int getCount() {
		return 5;
	}


	public ViewTool viewer;

	public final void setFormat(ViewTool viewer) {
		this.viewer= viewer;
	}


	/**
	 * draws the conic section
	 *
	 * @param g			the Graphics object to draw on
	 */
	public final void paint(Graphics g) {
		Point2 coord;
		Color fg, bg;
		StyleAttributes style = getStyle();

		// the attached viewer draws the highlighted state itself
		if (viewer != null && style.highlighted) {
			viewer.drawOverlay(g);
			return; }

		if (((PGElement) target).changed || isShowing()) {
			fg= resolveColor();
			bg= getHighlightColor();

			// A style height above 1 fades the outline toward the background colour.
			if (style.height > 1){
				fg= ColorUtil.fade(fg, view.style.background);
			}	

			Graphics clip; 
			int from, to;

			// Visibility 2 repaints once per coordinate point, clipped to a small square around
			// it. Otherwise a single pass with i = −1 draws on the full graphics.
			if (style.visibility == 2) {
				from= 0;
				to= element.coords.size();
			} else {
				from= -1;
				to= 0;
			}

			for (int i= from; i< to; i++) {

				if (i > -1) {
					coord= (Point2) element.coords.elementAt(i);
					view.coordinates.toScreen(coord.coords2, startPoint);
					
					int size = (1 + 2 * coord.appearance.thickness);

					// clip to a small square around the coordinate point
					clip = g.create(startPoint.x - coord.appearance.thickness, startPoint.y - coord.appearance.thickness, size, size);
				} else {
					clip= g;
				}

				// euclidean circle is drawn using functions for circle drawing
				if (filled) {

					// fill the circle's interior
					if (style.hidden) {
						clip.setColor(fillColor());
						LineDrawer.fillCircle(clip, radius, focusPoint.x, focusPoint.y);
					}
					drawCircle(clip, bg, fg, radius, focusPoint.x, focusPoint.y, style.height);
				}

				if (!filled) {
					// fill region
					if (style.hidden) {
						if (!swapped)
							fillRegion(clip, view,xs1,ys1,xs2,ys2,count1,count2,xsAux1,ysAux1,xsAux2,ysAux2,endCount1,endCount2);
						else
							fillRegion(clip, view,ys1,xs1,ys2,xs2,count1,count2,ysAux1,xsAux1,ysAux2,xsAux2,endCount1,endCount2);
					}

					// draw conic's boundary
					if (!swapped) {
						fillSegment(clip,bg,fg,xs1,ys1,count1,style.height);
						fillSegment(clip,bg,fg,xs2,ys2,count2,style.height);
						fillSegment(clip,bg,fg,xsAux1,ysAux1,endCount1,style.height);
						fillSegment(clip,bg,fg,xsAux2,ysAux2,endCount2,style.height);
					} else {
						fillSegment(clip,bg,fg,ys1,xs1,count1,style.height);
						fillSegment(clip,bg,fg,ys2,xs2,count2,style.height);
						fillSegment(clip,bg,fg,ysAux1,xsAux1,endCount1,style.height);
						fillSegment(clip,bg,fg,ysAux2,xsAux2,endCount2,style.height);
					}
				}

				if (i > -1) {
					clip.dispose();
				}
			}
		}
	}

	private final void fillSegment(Graphics g, Color bg, Color fg, int[] xs1, int[] ys1, int count1, int style) {
		int count= 0;
		int x;
		int y;

		for (int i = 0; i <= count1; i++) {
			x= xs1[i];
			y= ys1[i];
			// a pair of MAX_VALUE marks a gap between visible pieces
			if ( x == Integer.MAX_VALUE && y== Integer.MAX_VALUE ) {

				drawPolygon(g, bg, fg, polyX, polyY, count, style);

				count = 0;
			} else {
				polyX[count]= x;
				polyY[count]= y;
				count++;
			}
		}

		drawPolygon(g, bg, fg, polyX, polyY, count-1, style);
	}

	private void addPoint(int x, int y) {
		polyX[pointCount]=x;
		polyY[pointCount++]=y;	
	}

	private void resetPoints() {
		pointCount= 0;
	}

	private Complex spanComplex= new Complex();

	private final void fillRegion(Graphics g, ViewPort c, int [] xs1, int [] ys1, int [] xs2, int [] ys2, int count1, int count2, 
									int [] xsAux1, int [] ysAux1, int [] xsAux2, int [] ysAux2, int endCount1, int endCount2) {
		Color color = fillColor();

		g.setColor(color);

		double test= 1;

		// A small determinant makes test large. For normSquared 1e-8, test is 1000, test2 is 0.9
		// and blend is exp(−0.81), about 0.44. A zero determinant gives an infinite test and a
		// blend of 0.
		test= 1e-5/spanComplex.normSquared();

		// nearly vanishing determinant
		// -> draw filled region by blending fill colour with background

		if (test>100) {
			double test2= (Math.abs(test)-100)/1000;
			double blend= Math.exp(-(test2*test2));

			g.setColor(ColorUtil.mix(color, c.style.background, blend));
		}

		// degenerate case: close the filled area along the screen border
		if (isDegenerate() && (count1==c.portWidth+9 || count1==c.portHeight+9)) {

			if (count1==c.portHeight+9 && count1>1) {
				resetPoints();
				// The curve is closed through points at a fixed ±5000 on the other axis. The upper
				// part closes toward +5000 and the lower part toward −5000.
				addPoint(5000,ys1[0]);
				for (int i= 0; i<count1; i++) {
					addPoint(xs1[i], ys1[i]);
				}
				addPoint(5000,ys1[count1-1]);
				addPoint(5000,ys1[0]);

				// The last point added repeats the first, so pointCount − 1 leaves out the
				// duplicate closing point.
				g.fillPolygon(polyX,polyY,pointCount-1);
				
				resetPoints();
				addPoint(-5000,ys2[count2-1]);
				for (int i= count2-1; i>=0 ; i--) {
					addPoint(xs2[i], ys2[i]);
				}
				addPoint(-5000,ys2[0]);
				addPoint(-5000,ys2[count2-1]);

				g.fillPolygon(polyX,polyY,pointCount-1);
			}

			if (count1==c.portWidth+9 && count1>1) {
				resetPoints();
				addPoint(xs1[0],5000);
				for (int i= 0; i<count1; i++) {
					addPoint(xs1[i], ys1[i]);
				}
				addPoint(xs1[count1-1],5000);
				addPoint(xs1[0],5000);

				g.fillPolygon(polyX,polyY,pointCount-1);

				resetPoints();
				addPoint(xs2[count2-1],-5000);
				for (int i= count2-1; i>=0 ; i--) {
					addPoint(xs2[i], ys2[i]);
				}
				addPoint(xs2[0],-5000);
				addPoint(xs2[count2-1],-5000);

				g.fillPolygon(polyX,polyY,pointCount-1);
			}
		} else {
			// fill both pairs of segments separately
			resetPoints();
			
			if (count1 > 1) {

				for (int i= 0; i<count1; i++) {
					addPoint(xs1[i], ys1[i]);
				}
				for (int i= count2-1; i>=0 ; i--) {
					addPoint(xs2[i], ys2[i]);
				}

				g.fillPolygon(polyX,polyY,pointCount-1);
			} 

			resetPoints();
			if (endCount1 > 1) {
				for (int i= 0; i<endCount1; i++) {
					addPoint(xsAux1[i], ysAux1[i]);
				}
				for (int i= endCount2-1; i>=0 ; i--) {
					addPoint(xsAux2[i], ysAux2[i]);
				}

				g.fillPolygon(polyX,polyY,pointCount-1);
				return;
			}
		}
	}


	/**
	 * Calculates segments of the conic section after rotating it by 45 degrees,
	 * stepping along the screen diagonals.
	 * Points of segments are stored in arrays xs1/ys1 and xs2/ys2.
	 * 
	 * @return boolean		false if the conic cannot be handled this way
	 */
	private final boolean updateConicSegments() {
		// The rotated scan needs a mixed term that is not negligible. This returns before touching
		// the coefficients, so the conic is left unchanged on false.
		double test= conic.re12*conic.re12+conic.im12*conic.im12;
		if (test<1e-5) {
			return false;
		}

		// rotated coefficients
		final double s= Math.sqrt(0.5);
		// b is sqrt(2), the spacing between neighbouring diagonal lines in rotated units.
		final double b= 1/s;	

		// Rotation by 45 degrees with cos = sin = sqrt(0.5). The coefficients are overwritten in
		// place and the matrix is kept symmetric, 12/21, 13/31 and 23/32.
		double x2= (conic.re11+conic.re22)/2 - conic.re12;
		double y2= (conic.im11+conic.im22)/2 - conic.im12;
		double z2= (conic.re11-conic.re22)/2;
		double w2= (conic.im11-conic.im22)/2;

		double x4= (conic.re11+conic.re22)/2 + conic.re12;
		double y4= (conic.im11+conic.im22)/2 + conic.im12;
		double x3= (conic.re13-conic.re23)*s;
		double y3= (conic.im13-conic.im23)*s;

		double z3= (conic.re13+conic.re23)*s;
		double w3= (conic.im13+conic.im23)*s;

		conic.re11= x2;
		conic.im11= y2;
		conic.re12= z2;
		conic.im12= w2;
		conic.re21= z2;
		conic.im21= w2;
		conic.re22= x4;
		conic.im22= y4;
		conic.re13= x3;
		conic.im13= y3;
		conic.re31= x3;
		conic.im31= y3;
		conic.re23= z3;
		conic.im23= w3;
		conic.re32= z3;
		conic.im32= w3;

		int sx= ((EuclideanPort) view).transform.origin.x;
		int sy= ((EuclideanPort) view).transform.origin.y;
		double sc= ((EuclideanPort) view).transform.scale;
		
		// calculates base coordinates
		double baseX= -sy*0.5+sx*0.5;
		view.coordinates.toWorld(0,0,v2);
		double baseY= -s*(v2.re1+v2.re2)*sc - sy;

		int maxSizeCircle= Math.max(view.getSize().width+3, view.getSize().height+3);
		
		// sample three consecutive lines for the finite differences

		computeCoefficients(-5*b-baseY,conic);
	
		x0 = centerX;
		yA = centerY;

		computeCoefficients(-4*b-baseY,conic); 

		x1 = centerX;
		yB = centerY;

		computeCoefficients(-3*b-baseY,conic); 

		yC = centerY;

		int [] xs1,ys1,xs2,ys2;
		int pos1, pos2;
		
		pos2 = pos1 = 0;
		boolean segmentDone = false;

		// store points
		xs1= this.xs1; ys1= this.ys1;
		xs2= this.xs2; ys2= this.ys2;

		stepX = x0;
		stepXDelta = ( x1 - x0 );
		discriminant = yA;
		stepDisc = ( yB - yA );
		// Forward differencing: the discriminant is quadratic in the scan line, so three samples
		// give its value, first difference and constant second difference. Samples 1, 4, 9 give
		// stepDisc 3 and stepDisc2 2, so the next lines yield 16, 25 and so on.
		stepDisc2 = ( yC - yB ) - ( yB - yA );

		for(int i= -5; i<=maxSizeCircle*2;i++) {

			if (discriminant>0) {

				halfWidth = (Math.sqrt( discriminant ));

				upperX= sc*s*(stepX + halfWidth) + baseX;
				lowerX = sc*s*(stepX - halfWidth) + baseX;

				// keep segment points inside our capabilities 
				double Xp = (upperX < -10000) ? -10000 : ((upperX > 10000) ? 10000 : (int)upperX);
				double Xm = (lowerX < -10000) ? -10000 : ((lowerX > 10000) ? 10000 : (int)lowerX);

				// Diagonal i and offset X map back to screen coordinates (i + X, i − X).
				pos1 = addSegmentPoint(i + Xp, i-Xp, xs1, ys1, pos1);
				pos2 = addSegmentPoint(i + Xm, i-Xm, xs2, ys2, pos2);

			} else if (!segmentDone) {
				// no more points on this line -> continue in the auxiliary segments
				xs1 = xsAux1; ys1 = ysAux1;
				xs2 = xsAux2; ys2 = ysAux2;
				count1 = pos1; count2 = pos2;
				// Slot 0 of the first auxiliary segment is left free. Once the scan ends it is set
				// to the start of the second auxiliary segment, so the two fill as one.
				pos1 = 1; pos2 = 0;
				segmentDone = true;
			}

			stepX = ( stepX + stepXDelta );
			// Order matters: discriminant must advance with the old stepDisc before stepDisc
			// itself advances, or every later value is off by one second difference.
			discriminant = ( discriminant + stepDisc );
			stepDisc = ( stepDisc + stepDisc2 );
		}

		if (segmentDone) {
			// connect segments so they will be filled as one
			xsAux1[0]=xsAux2[0];
			ysAux1[0]=ysAux2[0];

			endCount1= pos1;
			endCount2= pos2;
		} else {
			count1= pos1;
			count2= pos2;
			endCount1 = 0;
			endCount2 = 0;
		}

		return true;
	}

	/**
	 * Transposes the conic section by swapping the roles of x and y.
	 * 
	 * @param conic			the conic section which will be transposed
	 */

	private void transposeConic(BiQuaternion conic) {
	
			double tmp = conic.re11; conic.re11 = conic.re22; conic.re22 = tmp;
			tmp = conic.im11; conic.im11 = conic.im22; conic.im22 = tmp;
			
			tmp = conic.re13; conic.re13 = conic.re23; conic.re23 = tmp;
			tmp = conic.im13; conic.im13 = conic.im23; conic.im23 = tmp;

			tmp = conic.re31; conic.re31 = conic.re32; conic.re32 = tmp;
			tmp = conic.im31; conic.im31 = conic.im32; conic.im32 = tmp;
		
		swapped= true;	
	}
	
	private  BiQuaternion anotherConic= new BiQuaternion();

	
	private  Vec v1 = new Vec();
	private  Vec v6 = new Vec();
	private  Vec projVec = new Vec();

	
	private void computeTangents() {
		
		EuclideanPort view= (EuclideanPort)this.view;
		//	calc boundary points in Projektive
		//  and map to Screen Coordinates
		
		// mark conic section to be either swapped or not
		swapped= false;
		
		anotherConic.assign(conic).normalize();
		
		anotherConic.extractVectors(v1,v6);
		v1.normalize();
		v6.normalize();
		
		if (v1.isRealOnly()) {
			visible= ((PGElement) element).visible;
			if (v1.isAlternate()) {
				projVec.cross(view.boundA, v1);
				view.transform.project(projVec, tmpPoint);
				xs1[0]=(int)tmpPoint.x;
				ys1[0]=(int)tmpPoint.y;
				projVec.cross(view.boundB, v1);
				view.transform.project(projVec, tmpPoint);
				xs1[1]=(int)tmpPoint.x;
				ys1[1]=(int)tmpPoint.y;	
				
			}  else {
				projVec.cross(view.boundC, v1);
				view.transform.project(projVec, tmpPoint);
				xs1[0]=(int)tmpPoint.x;
				ys1[0]=(int)tmpPoint.y;
				projVec.cross(view.boundD, v1);
				view.transform.project(projVec, tmpPoint);
				xs1[1]=(int)tmpPoint.x;
				ys1[1]=(int)tmpPoint.y;	
				
			}
		} else {
			xs1[0]=(int)-1000;
			ys1[0]=(int)-1000;
			xs1[1]=(int)-1000;
			ys1[1]=(int)-1000;
		}


		if (v6.isRealOnly()) {
			this.visible= ((PGElement) element).visible;
			if (v6.isAlternate()) {
				projVec.cross(view.boundA, v6);
				view.transform.project(projVec, tmpPoint);
				xs2[0]=(int)tmpPoint.x;
				ys2[0]=(int)tmpPoint.y;
				projVec.cross(view.boundB, v6);
				view.transform.project(projVec, tmpPoint);
				xs2[1]=(int)tmpPoint.x;
				ys2[1]=(int)tmpPoint.y;	
				
			}  else {
				projVec.cross(view.boundC, v6);
				view.transform.project(projVec, tmpPoint);
				xs2[0]=(int)tmpPoint.x;
				ys2[0]=(int)tmpPoint.y;
				projVec.cross(view.boundD, v6);
				view.transform.project(projVec, tmpPoint);
				xs2[1]=(int)tmpPoint.x;
				ys2[1]=(int)tmpPoint.y;	
			}
		} else {
			xs2[0]=(int)-1000;
			ys2[0]=(int)-1000;
			xs2[1]=(int)-1000;
			ys2[1]=(int)-1000;
		}
		count1= count2= 2;
		endCount1 = endCount2 = 0;	
	}

	/**
	 * Determines whether the given point lies inside the visible region.
	 * Adds valid points, otherwise a gap marker.
	 * @param x = 		the x-coordinate of the point to check and add
	 * @param y = 		the y-coordinate of the point to check and add
	 * @param xs1 = 	x-coordinates of the segment
	 * @param ys1 = 	y-coordinates of the segment
	 * @param count1 = 	number of coordinates in the segment
	 * @return		the new number of coordinates in the segment
	 */
	private int addSegmentPoint(double x, double y, int[] xs1, int[] ys1, int count1) {
		// When swapped, x and y are stored transposed. The hit test therefore gets them back in
		// screen order, while the arrays keep the transposed order that drawConic swaps back.
		if (!swapped && containsCoords(x,y)) {
			xs1[count1] = (int) x;
			ys1[count1++] = (int)y;
		} else if (swapped &&  containsCoords(y,x)) {
			xs1[count1] = (int) x;
			ys1[count1++] = (int)y;
		} else {
			// A MAX_VALUE pair stands for a point outside the region. fillSegment splits the
			// outline there.
			xs1[count1] =  Integer.MAX_VALUE;
			ys1[count1++] = Integer.MAX_VALUE;
		}
		
		return count1;
	}
	public final void updateState() {

		filled = false;
		visible= ((PGElement) element).visible && (((PGElement) element).movable || ((ViewPort )view).enabled);
	
		// workConic is reloaded from the element only when the previous pass did not record a
		// change.
		if (!fresh) {
			workConic.assign(((CircleElement) element).center);
		}
		fresh= hovered;

		
		if (((EuclideanPort) view).polar) {
			conic.multiplyDual(workConic).invert();
		} else {
			conic.assign(workConic);
		}
		super.conic.assign(conic);
		inverse.multiplyDual(conic);

		spanComplex.setFromOmDeterminant(conic);

		isVisibleAt(0, 0);

		// A near-zero determinant takes the tangent path, which stores two screen endpoints per
		// part, each from its own boundary pair. A part whose vector is not finite is stored at
		// −1000.
		if (spanComplex.isApproxZero()) {
			computeTangents();
		}

		if (((CircleElement) element).euclidean && !((EuclideanPort) view).polar) {
			// For a circle the centre is (−re31/re11, −re32/re22), and p is the value of the conic
			// at the centre divided by re11. For x² + y² − 4, p is −4 and the radius is 2. The
			// sign of p is discarded.
			double x = -conic.re31 / conic.re11;
			double y = -conic.re32 / conic.re22;

			double p = (conic.re11 * (x * x + y * y) + 2 * conic.re31 * x + 2 * conic.re32 * y + conic.re33) / conic.re11;

			radius = Math.sqrt(p > 0 ? p : -p);
			radiusPoint.set(radius, 0);

			// From here on radius is in screen units, and the limit of 500 below applies to that
			// value.
			radius = radius * ((EuclideanPort) view).transform.scale;

			centerVec.setValues(x, y, 1);
			view.coordinates.project(centerVec, focusPoint);

			filled = true;
		}

		// use the conic section algorithm unless the conic is a euclidean circle
		// of moderate radius that may be drawn with the circle routines

		if (Preferences.getBoolean("cinderella.circles.asConics") || ((EuclideanPort) view).polar ||
			 !((CircleElement) element).euclidean ||
			 radius > 500 || new Double(radius).isNaN()) {

			swapped = false;
			filled= false;

			if (!spanComplex.isApproxZero()) {
			double top= conic.re11 * conic.re11 + conic.im11 * conic.im11;
			double bottom= conic.re22 * conic.re22 + conic.im22 * conic.im22;

			if (top < 1e-4 && bottom < 1e-4 && updateConicSegments()) {
				return;
			}
			
			// With a negligible x² coefficient the scan runs along the other axis. Results come
			// out transposed, and drawConic swaps the array pairs back.
			if (top < 1e-4) {
				transposeConic(conic);
			
			}

			EuclideanPort view= (EuclideanPort) this.view;
			double sc= view.transform.scale;
			double baseX;

			baseX= swapped ? view.transform.origin.y : view.transform.origin.x;

			int maxSizeCircle= swapped ? view.getSize().width+3 : view.getSize().height+3;
			int shift= 0;

			// When swapped, the scan lines are shifted so they still line up with the screen after
			// transposing.
			if (swapped)
				shift= view.transform.origin.x-view.transform.origin.y;

			// sample three consecutive lines for the finite differences

			computeCoefficients(-5-shift, conic);
			x0 = centerX;
			yA = centerY;

			computeCoefficients(-4-shift, conic);
			x1 = centerX;
			yB = centerY;
			
			computeCoefficients(-3-shift, conic);
			yC = centerY;
			
			int [] xs1,ys1,xs2,ys2;
			int pos1, pos2;
			
			pos2 = pos1 = 0;
			boolean segmentDone = false;

			// store points
			xs1= this.xs1; ys1= this.ys1;
			xs2= this.xs2; ys2= this.ys2;

			stepX = x0;
			stepXDelta = ( x1 - x0 );
			discriminant = yA;
			stepDisc = ( yB - yA );
			stepDisc2 = ( yC - yB ) - ( yB - yA );
			
			// Only the centre terms are scaled to screen units here. The discriminant stays
			// unscaled, and its square root is scaled at each line.
			stepX*=sc;
			stepXDelta*=sc;

			for(int i= -5; i<=maxSizeCircle;i++) {

				// on line y=i work with points on 
				// conic in horizontal direction
		
				if (discriminant>0) {

					halfWidth = (Math.sqrt( discriminant ))*sc;

					upperX= stepX + halfWidth + baseX;
					lowerX = stepX - halfWidth + baseX;
					
				// keep segment points inside our capabilities 
				double Xp = (upperX < -10000) ? -10000 : ((upperX > 10000) ? 10000 : upperX);
				double Xm = (lowerX < -10000) ? -10000 : ((lowerX > 10000) ? 10000 : lowerX);
				
				pos1= addSegmentPoint(Xp, i, xs1, ys1, pos1);
				pos2= addSegmentPoint(Xm, i, xs2, ys2, pos2);
	
				} else if (!segmentDone) {
					// no more points on this line -> continue in the auxiliary segments
					xs1 = xsAux1; ys1 = ysAux1;
					xs2 = xsAux2; ys2 = ysAux2;
					count1 = pos1; count2 = pos2;
					pos1 = 1; pos2 = 0;
					segmentDone = true;
				}

				stepX = ( stepX + stepXDelta );
				discriminant = ( discriminant + stepDisc );
				stepDisc = ( stepDisc + stepDisc2 );
			}

			if (segmentDone) {
				// connect segments so they will be filled as one
				xsAux1[0]=xsAux2[0];
				ysAux1[0]=ysAux2[0];
				
				endCount1= pos1;
				endCount2= pos2;
						
				// The end of one part is appended to the other, so the outline closes where the
				// scan switched segments. When the main segment is empty, the auxiliary pair is
				// closed instead.
				if (count1 == 0) {
					endCount2 = addSegmentPoint(xsAux1[endCount1-1], ysAux1[endCount1-1], xsAux2, ysAux2, endCount2);	
				} else {
					count2 = addSegmentPoint(this.xs1[count1-1], this.ys1[count1-1], this.xs2, this.ys2, count2);
				} 
			} else {
				count1= pos1;
				count2= pos2;
				endCount1 = 0;
				endCount2 = 0;
			}
			}
		}
		
		onUpdate();

		if (viewer != null && getStyle().highlighted) {
			viewer.release();
		}
	}

	/**
	 * checks whether the given screen point maps to a finite point
	 * 
	 * @param x			x-view coordinate 
	 * @param y			y-view coordinate 
	 * 
	 * @return true		mapped point is finite
	 */
	private boolean isVisibleAt(int x, int y) {
		view.coordinates.toWorld(x, y, v2);

		inverse.applyInverseTo(v2, v3, v4);

		v3.invert();
		return v3.isRealOnly();
	}
	
	/**
	 * checks whether a far-away point maps to a finite point under the conic
	 * 
	 * @return 	mapped point is finite
	 */
	 private boolean isDegenerate() {
		v2.setValues(1, 1, 10000);
			
		conic.applyInverseTo(v2, v3, v4);

		// Homogenizing before the finiteness test turns a zero last coordinate into a non-finite
		// point.
		v3.invert();

		return (v3.isRealOnly());
	}
	
	/**
	 * Computes, for the line at the given base height, the midpoint (centerX)
	 * and the discriminant (centerY) of the quadratic in x.
	 *  
	 * @param y			base y-height
	 * @param conic 	conic section
	 */

	private final void computeCoefficients(double y, BiQuaternion conic ) {
		view.coordinates.toWorld(0,y, v2);
		
		pointTerm.setFromVecLow(v2);
		lineTerm.setFromVecHigh(v2);
		  
		sumTerm.setQuotient(pointTerm, lineTerm);
				
		termI.setFromOmD(conic);
		termM.setFromOmB(conic);
		
		termL.setFromOmE(conic);
		termP.setFromOmH(conic);

		termJ.setFromOmG(conic);
		termN.setFromOmC(conic);
		
		termH.setFromOmA(conic);
		termO.setFromOmF(conic);
		
		termK.setFromOmI(conic);

		coeffA.setSum(termI,termM).multiply(sumTerm).add(termJ).add(termN).divide(termH);
		coeffB.setProduct(termL, sumTerm).add(termP).add(termO).multiply(sumTerm).add(termK).divide(termH);
	
		// For x² + a·x + b the roots are −a/2 ± sqrt(a²/4 − b). With a = −6 and b = 5, centerX is
		// 3 and centerY is 4, giving roots 1 and 5. A line meets the conic only when centerY > 0.
		centerX= -coeffA.re/2;
		centerY= coeffA.multiply(coeffA).scale(0.25).subtract(coeffB).re;
	}

	public final boolean hitTest(int mx, int my) {
	
		
		if (viewer != null && getStyle().highlighted) {
			return viewer.containsPoint(mx, my);
		}

		// The cheap containment test runs first, so the inherited hit test only sees points inside
		// the conic.
		if (!containsCoords(mx,my)) {
			return false;
		}
		
		return super.hitTest(mx, my);
	}

	public int bufferSize=0;
	
	public ConicElement(PGElement element, ViewPort view) {
		super(element, view);
		new Complex();
		new Polygon();

		resize();
	}
	
	private Vec v3 = new Vec();
	private Vec v4 = new Vec();

	private Vec pickVec = new Vec();
	private Complex conicTest= new Complex();
	public int pointCount= 0;
	
}
