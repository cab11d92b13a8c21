/*
 * Maps between screen pixels and world coordinates using scale and origin, with world = (pixel -
 * origin) / scale and the reverse for drawing. When snapping is on, mouse positions are pulled
 * onto a square or hexagonal grid whose step updateGridStep derives from the scale and gridLevel.
 * setView and onLayoutUpdate set the view and recompute the step, and onChange writes scale and
 * origin out through a ScriptWriter.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Point;

public final class GridView extends CoordinateTransform{
	public double scale=25;
	
	public Point origin=new Point (100, 300);
	public Point originCopy=new Point (100, 300);
	public double gridStep=0.01;
	public int gridLevel=0;

	private Vec snapVec=new Vec();
	public final void pointToWorld(Point p,Vec vx) {
		toWorld(p.x,p.y,vx);
	}
	/**
	 * Example: with origin.x 100 and scale 25, pixel x 150 gives world x (150-100)/25 = 2; the
	 * third coordinate is 1.
	 */
	public final void toWorld(double x,double y, Vec vx) {
		vx.setValues((x-origin.x)/scale,
			 (y-origin.y)/scale,
			 1);
	}
	public boolean snapping=false;
	public boolean squareGrid=true;
	public double hexFactor=Math.sqrt(0.75);
	public final void mapIntToWorld(int x, int y, Vec vec) {
		vec.setValues((x-origin.x)/scale,(y-origin.y)/scale,1);
		if (snapping) snap(vec);
	}
	/**
	 * The snap radius is gridStep/sqrt(30), about 0.18 of a step. In hexagonal mode rows are
	 * gridStep*hexFactor apart, and odd rows are shifted by half a step horizontally.
	 */
	private void snap(Vec vec) {
		if (squareGrid) {
			// snap only when the point is close enough to the nearest grid point
			snapVec.setValues(Math.round(vec.re1/gridStep)*gridStep,
					Math.round(vec.re2/gridStep)*gridStep,
					1);
			double dist=(snapVec.re1-vec.re1)*(snapVec.re1-vec.re1)+
								(snapVec.re2-vec.re2)*(snapVec.re2-vec.re2);
			if (dist<gridStep*gridStep/30.0) vec.assign(snapVec);
		} else {
			if (Math.abs(Math.round(vec.re2/(gridStep*hexFactor)))%2==1) {
				snapVec.setValues(   Math.round((vec.re1-gridStep/2)/gridStep)*gridStep+gridStep/2,
						Math.round((vec.re2)/(gridStep*hexFactor))*gridStep* hexFactor,
						1);		
			} else {
				snapVec.setValues(   Math.round(vec.re1/gridStep)*gridStep,
						Math.round((vec.re2)/(gridStep*hexFactor))*gridStep* hexFactor,
						1);
			}
			double dist=(snapVec.re1-vec.re1)*(snapVec.re1-vec.re1)+
				(snapVec.re2-vec.re2)*(snapVec.re2-vec.re2);
			if (dist<gridStep*gridStep/30.0) vec.assign(snapVec);
		}
	}
	public final void setFromPoint(Point p, Vec vx) {
		vx.setValues((p.x-origin.x)/scale,(p.y-origin.y)/scale,1);
		if (snapping) snap(vx);
	}
	/**
	 * converts homogenous coordinates into viewport coordinates
	 * @param x input - coordinate
	 * @param y input y
	 * @param z input z
	 * @param p result
	 */
	public final boolean toScreenCoords(double x, double y, double z,
									 Point p) {
		// z 0 is a point at infinity, which has no screen position, so p is left unchanged.
		if (z==0) return false;
		p.move((int)((x/z)*scale+origin.x), 
				(int)((y/z)*scale+origin.y));
		return true;									 
	}
	/**
	 * subroutine for model/view transformations
	 */
	public final boolean project(Vec q, Point4 p) {
		// With a complex third coordinate, x and y are the real parts of re1/re3 and re2/re3 as
		// complex quotients, obtained by multiplying by the conjugate of the third coordinate over
		// its squared modulus.
		if (q.re3==0&&q.im3==0) return false;
		double x,y;
		if (q.im3==0) {
			x=(q.re1/q.re3);
			y=(q.re2/q.re3);
		} else {
			double d=q.re3*q.re3+q.im3*q.im3;
			x=(q.re1*q.re3+q.im1*q.im3)/d;
			y=(q.re2*q.re3+q.im2*q.im3)/d;
		}
		p.set(x*scale+origin.x, y*scale+origin.y);
		return true;
	}
	public final void setView(int x, int y, double scale) {
		this.scale=scale;
		origin.move(x, y);
		originCopy.move(x,y);
		updateGridStep();
	}
	/**
	 * Example: scale 10 gives x = 50/10 = 5, floor(log10 5) = 0 so h = 1; 5 is not above 8 but is
	 * above 4, so n = 4, and gridLevel 0 picks g[4] = 5.
	 */
	public final void updateGridStep() {
		double l10=Math.floor(Math.log(50.0/scale)/Math.log(10.0));
		double h=1;
		double[] g=new double[] {0.25, 0.5 , 1 , 2.5 , 5,10,25,50};
		int n=0;
		// Clamping gridLevel to -2..2 keeps n-gridLevel, with n from 2 to 5, inside the eight
		// entries of g.
		if (gridLevel<-2) gridLevel=-2;if (gridLevel>2) gridLevel=2;
		if (l10<0) {
			while (l10<0) { 
				l10++;
				h=h/10;
			}
		} else if (l10>0) {
			while (l10>0) { 
				l10--;
				h=h*10;
			}
		}
		double x=50.0/scale;
		if (x>h*10*0.8) {
			n=5;
		} else if (x>h*5*0.8) {
			n=4;			
		} else if (x>h*2.5*0.8) {
			n=3;
		} else {n=2;};
		gridStep	=h*g[n-gridLevel];
	}

		public final void onLayoutUpdate(Listener2 app) {
		// A missing or malformed parameter lands in the catch. The grid step is worked out again
		// once deltafactor is read.
		try {
			String o_x=app.getParameter("originx");
			String o_y=app.getParameter("originy");
			String scale=app.getParameter("scale");
			setView(new Integer(o_x).intValue(),
					  new Integer(o_y).intValue(),
					  new Double(scale).doubleValue());
			// If only deltafactor is missing, the origin and scale set just above remain in
			// effect.
			o_x=app.getParameter("deltafactor");
			gridLevel=new Integer(o_x).intValue();
			updateGridStep();
		} catch (Exception e) {System.err.println("Error in HTML: check scale, deltafactor and origin");}
	}
	
	public final void onChange(ScriptWriter io) {
		io.writeDoubleProperty("Scale",scale);
		io.writeIntProperty("OriginX",origin.x);
		io.writeIntProperty("OriginY",origin.y);
	}
	public final void setOriginY (double y) {
		origin.y=(int)y;
		originCopy.y=origin.y;
		updateGridStep();
	}
	/**
	 * The fraction is truncated by the int cast; unlike setOriginY, the grid step is not
	 * recomputed here.
	 */
	public final void setOriginX(double x) {
		origin.x=(int)x;
		originCopy.x=origin.x;
	}

	
	
}
