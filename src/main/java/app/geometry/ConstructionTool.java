/*
 * Base for construction tools that build a single DockableElement2 as their output and keep its
 * DrawBuffer for later redrawing. getOutputElements creates that element, binds context2 to its
 * properties and calls the subclass's defineElements; reset then swaps the buffer's lists and lets
 * setup refill them. Helpers wrap the free-point inputs, form ordered point pairs and test which
 * side of a pair's line a point lies on. Those side tests share the scratch fields point1, point2,
 * point3, matrix and result, so concurrent calls would overwrite each other's values.
 */
package app.geometry;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public abstract class ConstructionTool extends AlgorithmBase {
	private final static ClassHandle log=ClassHandle.fromName("de.telnetec.api.ExternalElement");
	private DrawBuffer context2;
	private PointWrapper[] wrappers=null;
	public final void setConstruction(Construction c){}


	private DockableElement2 element;
	/**
	 * Each call replaces outputs with a fresh element, so context2 always refers to the buffer of
	 * the most recently created element.
	 */
	public final PGElement[] getOutputElements() {
		element=new DockableElement2();
		outputs=new PGElement[] {element};
		element.name="";
		context2=element.properties;
		outputs[0].construction=this;
		defineElements();
		return outputs;
	}
	public abstract void setup(DrawBuffer newLines);
	/**
	 * Must run after getOutputElements, since context2 is only assigned there.
	 */
	public final void reset() {
		context2.swapLists();
		setup(context2);
	}
	
	public final int getResultCount() { return 0;}
	public abstract void defineElements();
	/**
	 * The array is built once and cached, so inputs changed after the first call are not
	 * reflected. Only FreePointElement inputs are wrapped, in input order.
	 */
	public final PointWrapper[] getWrappers() {
		if (wrappers!=null) return wrappers;
		wrappers=new PointWrapper[0];
		ArrayList retlist=new ArrayList();
		PGElement ihe;
		for (int i=0; i<inputs.length; i++) {
			
			if ((ihe=inputs[i]) instanceof FreePointElement) retlist.add(new PointWrapper((FreePointElement)ihe));
		}
		wrappers=(PointWrapper[])retlist.toArray(wrappers);
		return wrappers;
	}
	/**
	 * Produces ordered pairs, so both (a,b) and (b,a) appear. With three mutually unequal wrappers
	 * this gives 3*2 = 6 pairs.
	 */
	public final Vector findPairs(PointWrapper[] wrapper) {
		Vector retarray=new Vector();
		PointWrapper poi1,poi2;
		for (int i=0; i<wrapper.length; i++) {
			poi1=wrapper[i];
			for (int j=0; j<wrapper.length; j++) {
				poi2=wrapper[j];
				if (!poi1.equals(poi2)) {
					retarray.addElement(new SegmentPair(poi1,poi2));
				}
			}
		}
		return retarray;
	}


	/**
	 * Only Point2 elements are converted; for any other point type, point keeps whatever values it
	 * already held.
	 */
	public final void fillPoint(PointWrapper poi1,Point4 point) {
		FreePointElement fp=poi1.baseElement;
		if (fp instanceof Point2) {
			Point2 poi=(Point2)fp;
			Vec temp=new Vec();
			temp.assign(poi.coords2).unitizeThird();
			point.set(temp.re1,temp.re2);
		}
	}
	
	private Point4 point1=new Point4(),point2=new Point4();
	private final Point4 point3=new Point4();
	private final BiQuaternion matrix=new BiQuaternion();
	private final Complex result=new Complex();
	/**
	 * A zero determinant, as for collinear points, makes both this test and isOnOtherSide return
	 * false.
	 */
	public final boolean isOnOneSide(SegmentPair pair,PointWrapper poi) {
		fillPoint(pair.first,point1);
		fillPoint(pair.second,point2);
		fillPoint(poi,point3);
		// the sign of the determinant tells on which side of the segment the point lies
		matrix.setFromPoints(point1.x,point1.y,point2.x,point2.y,point3.x,point3.y);
		if (result.setFromOmDeterminant(matrix).re>0) return true;
		return false;
	}
	public final boolean isOnOtherSide(SegmentPair pair,PointWrapper poi) {
		fillPoint(pair.first,point1);
		fillPoint(pair.second,point2);
		fillPoint(poi,point3);
		matrix.setFromPoints(point1.x,point1.y,point2.x,point2.y,point3.x,point3.y);
		if (result.setFromOmDeterminant(matrix).re<0) return true;
		return false;
	}
	public final void setLabel(String a) {
		element.name=a;
	}
	/**
	 * A url containing "//" is taken as absolute. Any other url is resolved against the document
	 * base of the first applet in the context, and the method returns quietly when there is no
	 * context.
	 */
	public final void showUrl(String url, String frame) {
		try {
			URL u;
			if (url.indexOf("//")!=-1) {
				u=new URL(url);
			} else {
				if (CindyApplet.getContext()==null) return;
				Applet applet=((Applet)CindyApplet.getContext().getApplets().nextElement());
				u=new URL(applet.getDocumentBase(),url);
			}
			if (CindyApplet.getContext()!=null) CindyApplet.getContext().showDocument(u,frame);
		} catch (MalformedURLException e) {
			log.error("error: ",e);
		}
	}

}
