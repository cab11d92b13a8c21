/*
 * Samples its operand over a parameter range and joins the samples with line segments, optionally
 * marking zeros, extrema and inflection points. evaluate acts only while ValueNode.suppressOutput
 * is set: it pushes frames on the real variable and on x, probes the operand once, sends numeric
 * (kind 2) results to plotCurve and line-shaped lists to plotExtremaPoints, then pops both frames.
 * Each plotting path first calls readModifiers, which turns the OpModifyer children into drawing
 * settings and range limits and may open a drawer group, and ends with endPath, which closes that
 * group. Sample state is held in fields shared by these methods.
 */
package de.telnetec.geometry.formula;

import app.geometry.BooleanValue;
import app.geometry.Formula;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.ViewList;
import app.geometry.ViewPort;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.EuclideanPort;

public class OpPlot extends Formula {

  /**
   * Set by readModifiers when an alpha modifier is not a plain number; applyDynamicStyle then
   * evaluates alphaFormula at every sample.
   */
  public boolean hasAlphaFormula;
	public ValueNode alphaFormula;
	/**
	 * Set by readModifiers when a color modifier is not a triangle-shaped list; colorFormula is
	 * then evaluated at every sample.
	 */
	public boolean hasColorFormula;
	public ValueNode colorFormula;
	/**
	 * True once readModifiers has opened a drawer group, telling endPath to close it.
	 */
	public boolean modified;
	/**
	 * Parameter value assigned to both variables for the current sample; previousPoint holds the
	 * sample before it.
	 */
	public Complex currentPoint = new Complex();
  /**
   * Parameter for evaluations at interpolated positions in plotSpecialPoints, kept apart from
   * currentPoint.
   */
  public Complex offsetPoint = new Complex();
  public Complex previousPoint = new Complex();
  /**
   * Default mark colours; list-valued modifiers overwrite them through setFromList.
   */
  public Vec maximaColor = new Vec(0.8, 0, 0);
  public Vec minimaColor = new Vec(0.0, 0.8, 0);
  public Vec zerosColor = new Vec(0, 0.0, 0.8);
  public Vec inflectionColor = new Vec(0.8, 0.8, 0.0);
  /**
   * drawExtrema governs minima marks, drawMaxima maxima marks, as tested in plotSpecialPoints.
   */
  public boolean drawExtrema = false;
  public boolean drawMaxima = false;
  public boolean drawZeros = false;
  public boolean drawInflections = false;
  /**
   * Last numeric function value accepted by plotCurve, the far end of the next segment.
   */
  public Complex previousValue = new Complex();

	/**
	 * Limits from the start, stop and steps modifiers; readModifiers sets the has flags but never
	 * clears them, so a value given once stays in force on later evaluations.
	 */
	public double startValue;
	public boolean hasStart;
	public double stopValue;
	public boolean hasStop;
	public double stepsValue;
	public boolean hasSteps;
	/**
	 * Scales the step width in plotCurve; reset to 1 there before pxlres is read.
	 */
	public double pixelResolution;
	public double rangeStart;
	public double rangeEnd;
	/**
	 * Sample count derived from the view's steps in plotCurve.
	 */
	public double stepCount;
  /**
   * Previous line sample in plotExtremaPoints; currentVec and boundVec refer to the newest and
   * previous line while a segment is drawn.
   */
  public Vec2 lastVec = new Vec2();
  public Vec2 currentVec;
  public Vec2 boundVec;
  /**
   * Scratch vectors passed to the drawer, overwritten for every segment and mark.
   */
  public Vec tmpVecA = new Vec(), tmpVecB = new Vec();
  /**
   * View bounds crossed with Vec.REFERENCE_LINE; their re1 component gives the visible parameter
   * range.
   */
  public Vec portStartVec = new Vec();
  public Vec portEndVec = new Vec();
  public final Value evaluate() {
    if (super.operand == null) return null;
   
		Value a = null;
		if (ValueNode.suppressOutput){
	    // Frames keep the sample assignments local to this plot; the matching pops follow the
	    // plotting.
	    getRealVariable().pushFrame();
	    // The function may run over "#" or over "x": both take each sample.
	    xVariable().pushFrame();
	    
	    // probe value to find out whether the argument yields numbers or lines
	    currentPoint.setReal(14.457);
	    getRealVariable().assignValue(currentPoint);
	    xVariable().assignValue(currentPoint);
	  	
	    a = super.operand.evaluate();
	    // Numeric results go to plotCurve, line-shaped lists to plotExtremaPoints, anything else
	    // draws nothing.
	    if (a != null && a.getKind() == 2) {
	    	plotCurve();
	    }
	    else if (a != null && a.getKind() == 14 && ((GeoList)a).isLine()) {
	      plotExtremaPoints();
	    }
	    getRealVariable().popFrame();
	    xVariable().popFrame();
		}
    // Always null: the plot's only effect is what it draws.
    return null;
  }
  
  private void plotCurve() {
		// v0 to v4 are the latest five function values, v0 the newest, used for the difference
		// tests in plotSpecialPoints.
		double v0 = 0,v1 = 0,v2 = 0,v3 = 0,v4 = 0;
		double steps = 1;
		pixelResolution = 1;
		
		boolean first = true;
		// The probe value is cleared from both variables before the modifiers are evaluated.
		getRealVariable().assignValue(null);
		xVariable().assignValue(null);
		
		// Zero and inflection marks stay off unless this call's modifiers turn them on; the
		// extrema flags are not reset here.
		drawZeros = false;
		drawInflections = false;
		
		readModifiers();
		ViewList views= owner.portList;
		// Each Euclidean view overwrites the range, so the last one wins; with none, the range
		// fields keep earlier values and steps stays 1.
		for (int j = 0; j < views.count() && !checkAborted(); j++) {
			ViewPort vp = views.viewAt(j);
			if (vp instanceof EuclideanPort) {
				// The bounds follow the view's size and transform, which a script run before the
				// first frame is drawn finds unset.
				((EuclideanPort)vp).updateBounds();
				portStartVec.set(((EuclideanPort)vp).boundA).cross(Vec.REFERENCE_LINE).unitizeThird();
				portEndVec.set(((EuclideanPort)vp).boundB).cross(Vec.REFERENCE_LINE).unitizeThird();
				
				rangeStart = portStartVec.re1;
				rangeEnd = portEndVec.re1;
				stepCount = ((EuclideanPort)vp).steps + 1; // nb of samples
				// Example: range -10 to 10 with 199 view steps gives stepCount 200 and steps 0.1;
				// pxlres 2 doubles the spacing and halves the samples.
				steps = pixelResolution*(rangeEnd-rangeStart)/stepCount; 				//steps is increase of parameter in each step of plot function
			}
		}
		
		// start and stop can only narrow the visible range, never widen it.
		if (hasStart) rangeStart = Math.max(rangeStart, startValue);
		if (hasStop) rangeEnd = Math.min(rangeEnd, stopValue);
	
		for (double i=rangeStart; i<rangeEnd; i=i+steps) {
			previousPoint.set(currentPoint);
			currentPoint.setReal(i);
			getRealVariable().assignValue(currentPoint);
			xVariable().assignValue(currentPoint);
			
				Value a = super.operand.evaluate();
				
				applyDynamicStyle();
				// Non-numeric samples draw nothing and leave the value history unshifted.
				if (a!=null && a.getKind() == 2 && previousValue!=null && previousValue.getKind()==2){
					Complex b = (Complex)a;
					
					Complex c = previousValue;
					
					// The first accepted sample only records its value; each later one draws a
					// segment back to the previous sample.
					if (!first){
						// draw line
						tmpVecA.set(currentPoint.re,currentPoint.im,-b.re,-b.im,1, 0);
						tmpVecB.set(previousPoint.re,previousPoint.im,-c.re,-c.im,1, 0);
						owner.drawer.addLine(tmpVecA,tmpVecB,false);
					}
					first = false;
					previousValue.set((Complex)a);
					
					// Shift the history so the newest value enters as v0.
					v4 = v3; v3 = v2; v2 = v1; v1 = v0;
					// v0 is the function value
					v0 = ((Complex)a).re;
					plotSpecialPoints(v0, v1, v2, v3, v4, steps, currentPoint.re);
				}
		}
		
		endPath();
	}
  
  /**
   * Re-evaluates the colour and alpha formulas at the current sample: a triangle-shaped list goes
   * to addVectorShape, a kind-2 result's real part to setAlpha, other results are ignored.
   */
  private void applyDynamicStyle(){
  	Value a;
  	if (hasColorFormula && colorFormula!=null){
  		a = colorFormula.evaluate();
  		if (a!=null && a.getKind()==14 && ((GeoList)a).isTriangle()){
  			owner.drawer.addVectorShape((Vec)a.resolve());
  		}
  	}
  	if (hasAlphaFormula && alphaFormula!=null){
  		a = alphaFormula.evaluate();
  		if (a!=null && a.getKind()==2){
  			owner.drawer.setAlpha(((Complex)a).re);
  		}
  	}
  }
  
  
  /**
   * Marks features from finite differences of the latest values; i is the newest parameter and
   * steps the spacing between samples.
   */
  private void plotSpecialPoints(double v0, double v1, double v2, double v3, double v4, double steps, double i) {
  	Value a;
  	owner.drawer.setWidth(3);
  	
  	// A sign change or zero between v1 and v0 places a zero by linear interpolation: v1 = 2, v0 =
  	// -1, steps 0.1, i = 1 gives 1 + 0.1*(-1/3), about 0.967.
  	if (drawZeros && v0 * v1 <= 0) {
			owner.drawer.setMarkColor(zerosColor);
			tmpVecA.set(i + steps * (v0 / (v1 - v0)), 0, 0, 0, 1, 0);
			owner.drawer.setPoint(tmpVecA);
		}
		
		if (drawExtrema || drawMaxima) {
			// A turn in the first differences puts an extremum near v1; xd is the vertex of the
			// parabola through v2, v1, v0, so v2 = 1, v1 = 2, v0 = 1 gives xd = i - steps.
			if ((v0 - v1) * (v1 - v2) <= 0) {
				double xd = i - steps + steps * 0.5 * (v2 - v0)
						/ (v2 - 2 * v1 + v0);
				offsetPoint.setReal(xd);
				// The variables now hold xd; the sample loop reassigns them before its next
				// evaluation.
				getRealVariable().assignValue(offsetPoint);
				xVariable().assignValue(offsetPoint);
				
				a = super.operand.evaluate();
				
				if (a != null && a.getKind() == 2) {
				tmpVecA.set(xd, 0, -((Complex) a).re, 0, 1, 0);
				// v0 + v2 below 2*v1 means v1 tops its neighbours, a maximum; above means a
				// minimum; equality marks neither.
				if (v0 + v2 < 2 * v1 && drawMaxima) {
					owner.drawer.setMarkColor(maximaColor);
					owner.drawer.setPoint(tmpVecA);
				}
				if (v0 + v2 > 2 * v1 && drawExtrema) {
					owner.drawer.setMarkColor(minimaColor);
					owner.drawer.setPoint(tmpVecA);
				}
				}
			}
		}
		
		if (drawInflections) {
			// A sign change in the second difference puts an inflection midway between the v1 and
			// v2 samples, at i - 1.5*steps.
			if ((v0 - 2 * v1 + v2) * (v1 - 2 * v2 + v3) <= 0) {
				double xd = i - 1.5 * steps;
				offsetPoint.setReal(xd);
				getRealVariable().assignValue(offsetPoint);
				xVariable().assignValue(offsetPoint);
				
				a = super.operand.evaluate();
				
				// A non-numeric value at that position ends the method.
				if (a == null || a.getKind() != 2) return;
				tmpVecA.set(xd, 0, -((Complex) a).re, 0, 1, 0);
				owner.drawer.setMarkColor(inflectionColor);
				owner.drawer.setPoint(tmpVecA);
			}
		}
	}
   
	/**
	 * Plots operands that return lines: samples the parameter over [start, stop), by default [0,
	 * 100) in steps of 0.1, and joins each line to the previous one with a segment.
	 */
	private void plotExtremaPoints() {
		Value a = null;
		readModifiers();
		double steps = 0.1;
		rangeStart = 0;
		rangeEnd = 100;
		boolean first = true;

		if (hasStart) {
			rangeStart = startValue;
		}
		if (hasStop) {
			rangeEnd = stopValue;
		}
		if (hasSteps) {
			// Example: start 0, stop 10, steps 50 gives a spacing of 0.2.
			steps = (rangeEnd - rangeStart) / stepsValue;
		}
	
		for (double i = rangeStart; i < rangeEnd; i = i + steps) {
			previousPoint.set(currentPoint);
			currentPoint.setReal(i);
			getRealVariable().assignValue(currentPoint);
			xVariable().assignValue(currentPoint);

			a = super.operand.evaluate();

			
			
			applyDynamicStyle();
			if (a != null && a.getKind() == 14 && ((GeoList) a).isLine() && lastVec != null) {
				this.currentVec = ((GeoList) a).asLine();
				this.boundVec = lastVec;
				if (!first){
					// draw line
					tmpVecA.set(currentVec.real1,currentVec.imag1,-currentVec.real2,-currentVec.imag2,1, 0);
					tmpVecB.set(boundVec.real1,boundVec.imag1,-boundVec.real2,-boundVec.imag2,1, 0);
					owner.drawer.addLine(	tmpVecA,tmpVecB,false);
				}
				first = false;
				// Copied into lastVec so the next sample can draw back to it.
				lastVec.setFromVec2(this.currentVec);
			}
		}
		endPath();
	}

  
	/**
	 * Evaluates each modifier once and applies it by name, later modifiers of a name overriding
	 * earlier ones. Size, numeric alpha and triangle colours go straight to the drawer; other
	 * alpha and colour operands are kept for applyDynamicStyle. Anything touching the drawer first
	 * calls beginPath, which opens at most one group per call.
	 */
	private void readModifiers(){
  	modified = false;
  	hasColorFormula = false;
  	hasAlphaFormula = false;
  	Value a;

  	for (int i=0;i<modifiers.size();i++) {
  		OpModifyer m;
  		// Every entry of modifiers is cast to OpModifyer.
  		m = (OpModifyer)modifiers.get(i);
  		Formula fm = (Formula)m;
  		String name = m.modifierName;
  		a = fm.operand.evaluate();
  		if (name.equals("size") && a!=null && a.getKind()==2){
  			modified = beginPath(modified);
  			owner.drawer.setLineWidth(((Complex)a).re);
  		}
  		// A numeric alpha is applied now; with any other result a non-null operand becomes the
  		// per-sample alpha formula.
  		if (name.equals("alpha")) {
  			if (a!=null && a.getKind()==2){
  				modified = beginPath(modified);
  				owner.drawer.setAlpha(((Complex)a).re);
  			}
  			else if (fm.operand!=null){
	  			modified = beginPath(modified);
	  			alphaFormula = fm.operand;
	  			hasAlphaFormula = true;
	  		}
  		}
  		if (name.equals("color")){
  			if (a!=null && a.getKind()==14 && ((GeoList)a).isTriangle()){
  				modified = beginPath(modified);
  				owner.drawer.setLineColor((GeoList)a);
  			}
  			else if (fm.operand!=null){
	  			modified = beginPath(modified);
	  			colorFormula = fm.operand;
	  			hasColorFormula = true;
	  		}
  		}
  		
  		
  		
  		if (name.equals("start")) {
				if (a!=null && a.getKind()==2){
					startValue = ((Complex)a).re;
					hasStart = true;
				}
			}
			if (name.equals("stop")) {
				if (a!=null && a.getKind()==2){
					stopValue = ((Complex)a).re;
					hasStop = true;
				}
			}
			if (name.equals("steps")) {
				if (a!=null && a.getKind()==2){
					stepsValue = ((Complex)a).re;
					hasSteps = true;
				}
			}
			// pxlres scales the step width in plotCurve.
			if (name.equals("pxlres")) {
				if (a!=null && a.getKind()==2){
					pixelResolution = ((Complex)a).re;
				}
			}
			
			// A boolean extrema sets both the minima and maxima flags; a list turns both on and
			// becomes both colours.
			if (name.equals("extrema")) {
				if (a != null && a.getKind() == 1) {
					drawExtrema = ((BooleanValue)a).value;
					drawMaxima = ((BooleanValue)a).value;
				}
			}
			if (name.equals("extrema")) {
				if (a != null && a.getKind() == 14) {
					drawExtrema = true;
					drawMaxima = true;
					minimaColor.setFromList((GeoList)a);
					maximaColor.setFromList((GeoList)a);
				}
			}
			if (name.equals("maxima")) {
				if (a != null && a.getKind() == 1) {
					drawMaxima = ((BooleanValue)a).value;
				}
			}
			if (name.equals("maxima")) {
				if (a != null && a.getKind() == 14) {
					drawMaxima = true;
					maximaColor.setFromList((GeoList)a);
				}
			}
			if (name.equals("minima")) {
				if (a != null && a.getKind() == 1) {
					drawExtrema = ((BooleanValue)a).value;
				}
			}
			if (name.equals("minima")) {
				if (a != null && a.getKind() == 14) {
					drawExtrema = true;
					minimaColor.setFromList((GeoList)a);
				}
			}
			if (name.equals("zeros")) {
				if (a != null && a.getKind() == 1) {
					drawZeros = ((BooleanValue)a).value;
				}
			}
			if (name.equals("zeros")) {
				if (a != null && a.getKind() == 14) {
					drawZeros = true;
					zerosColor.setFromList((GeoList)a);
				}
			}
			if (name.equals("inflections")) {
				if (a != null && a.getKind() == 1) {
					drawInflections = ((BooleanValue)a).value;
				}
			}
			if (name.equals("inflections")) {
				if (a != null && a.getKind() == 14) {
					drawInflections = true;
					inflectionColor.setFromList((GeoList)a);
				}
			}
  	}
  }
  
  private void endPath(){
  	if (modified) owner.drawer.endGroup();
  }
  
  /**
   * Opens a drawer group only when none is open yet and returns true so the caller records that
   * one is.
   */
  private boolean beginPath(boolean b){
  	if (!b) owner.drawer.beginGroup();
  	return true;
  }
  

}
