package de.telnetec.algorithms;

import app.geometry.Construction;
import app.geometry.FreePointElement;
import app.geometry.Point2;
import app.geometry.DragTarget;
import app.geometry.SegmentElement;
import app.geometry.LocusSettings;
import app.geometry.VisitableNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/*
 * Locus that is traced by stepping a parameter and interpolating the
 * moving point between a start and an end vector.
 */

public class LocusInterval extends Locus implements Definable {

    // vectors for storing coordinates of interval start and end points
    private Vec startVec = new Vec();
    private Vec endVec = new Vec();
    // vector for storing specific 'locus' points
    private Vec locusVec = new Vec();

    /*
     * Creates the single locus output element.
     */
    public final PGElement[] getOutputElements() {
	outputs = new PGElement[1];
	outputs[0] = (VisitableNode) new VisitableNode();
	outputs[0].construction = this;
	((PGElement) outputs[0]).scripted = true;
	((LocusSettings) outputs[0]).useInverse = isMovingPointFree();
	return outputs;
    }
    
    /**
     * Places the moving point at the start parameter and returns the
     * resulting locus point in pt. Returns 1 if the locus point is not
     * movable, 0 otherwise.
     */
    public final int plotPointAt(Vec pt) {
    	// Only a segment (kind 1) is an interval; on a circle or line the curve of Locus is traced.
    	if (constructionKind != 1) return super.plotPointAt(pt);

    	// fetch the curve that positions the center point
    	curve = (DragTarget) center.construction;
    	// Construction.isLoading stays set while tracing, and initState returns at once while it
    	// is set, so the parametrization cannot change in the middle of a trace.
    	drawContext.evalContext.push(3);
    	drawContext.evalContext.pushRange(0, 4);

    	Construction.isLoading = true;
    	drawContext.updatesEnabled = false;

    	// Each start restarts the trace forward from startAngle with a zero offset.
    	direction = 1;
    	angle = startAngle;
    	paramOffset = 0;

    	// plot the beginning point at the specified angle
    	locusVec.interpolate(startVec, endVec, angle);
    	currentPoint.assign(locusVec);
    	curve.moveTo(center, currentPoint);

    	drawContext.addStep(curve);

        // lastPoint keeps the start point so that stepParameter can stop once the trace closes on
        // itself.
        lastPoint.assign(pointOnLocus.coords2);
    	pt.assign(pointOnLocus.coords2);

    	if (!((PGElement) pointOnLocus).movable) {
    	    return 1;
    	}
    	else {
    		return 0;
    	}
    }

    /**
     * Places the moving point at the start parameter. Returns 1 if the
     * moving point is not movable, 0 otherwise.
     */
    public final int plotNextPoint() {
    	if (constructionKind != 1) return super.plotNextPoint();

        // fetch the curve that positions the center point
    	curve = (DragTarget) center.construction;
    	drawContext.evalContext.push(3);
    	drawContext.evalContext.pushRange(0, 4);

    	Construction.isLoading = true;
    	drawContext.updatesEnabled = false;

    	direction = 1;
    	angle = startAngle;
    	paramOffset = 0;

    	// plot the beginning point at the specified angle
    	locusVec.interpolate(startVec, endVec, angle);
    	currentPoint.assign(locusVec);
    	curve.moveTo(center, currentPoint);

    	drawContext.addStep(curve);

    	// No locus point is returned here. movingPoint is passed to initFromElement, and
    	// stepToIntersection later tests it with matchesElement.
    	initFromElement(movingPoint);

    	if (!((PGElement) movingPoint).movable) {
    	    return 1;
    	}
    	else {
    		return 0;
    	}
    }

    /**
     * Advances the parameter by dx in the current direction, never stepping
     * over the next integer value, and returns the new locus point in pt.
     * Returns 3 when tracing has to stop, 0 otherwise.
     */
    public final int stepParameter(double dx, Vec pt) {
    	if (constructionKind != 1) return super.stepParameter(dx, pt);

    	// Signed step: positive when direction is 1, negative when it is -1.
    	double evaluatedX = dx * direction;

    	// A forward step is clipped so that paramOffset lands exactly on the next integer. For
    	// example, offset 2.7 with dx 0.5 gives ceil 3 < ceil 3.2 = 4, so the step becomes 0.3 and
    	// the offset becomes 3.0. An offset already on an integer is not clipped.
    	if (direction == 1)
    	if ((Math.ceil(paramOffset) != paramOffset)
    		&& (Math.ceil(paramOffset) < Math.ceil(paramOffset + evaluatedX)))
    	{
	    	evaluatedX = Math.ceil(paramOffset) - paramOffset;
    	}

    	// This mirrors the forward case. Offset 2.3 with dx 0.5 gives floor 2 > floor 1.8 = 1, so
    	// the step becomes -0.3.
    	if (direction == -1)
    	if ((Math.floor(paramOffset) != paramOffset)
    		&& (Math.floor(paramOffset) > Math.floor(paramOffset + evaluatedX)))
    	{
	    	evaluatedX = Math.floor(paramOffset) - paramOffset;
    	}
    	
    	paramOffset += evaluatedX;
    	// angle is always startAngle plus the accumulated offset, and it is used as the
    	// interpolation parameter.
    	angle = startAngle + paramOffset;

    	// move the point to the new parameter value
    	locusVec.interpolate(startVec, endVec, angle);
    	currentPoint.assign(locusVec);
    	curve.moveTo(center, currentPoint);

    	drawContext.addStep(curve);

    	// Tracing ends when the locus point is not movable after recalculation. In that case pt is
    	// left unchanged.
    	if (!((PGElement) pointOnLocus).movable) {
            return 3;
        }
    	else {
	    	pt.assign(pointOnLocus.coords2);
	    	double t;
	    	// For a Ray reference, tracing stops when the center's ratio reaches either end of its
	    	// range, that is 0.9999 or more, or below 0.00001. t is read only when the reference
	    	// is a Ray.
	    	if (referencePoint instanceof SegmentElement &&
	    		    (((t = ((PointOnLine) ((FreePointElement)
	    		                        center).construction).ratio.re) >= 0.9999 || 
	    		     t < 0.00001)))
	    	{
	    		return 3;
	    	}
	        
	        // stop once the traced point returns to the start point
	        if (paramOffset == Math.ceil(paramOffset)) {
	    		// This test runs only at integer offsets, which the clipping above makes exact.
	    		// The new point is compared with lastPoint from plotPointAt.
	    		if (direction == 1 && pt.distanceTo(lastPoint) < 0.000001)
	    			return 3;
	    	}
	    	return 0;
    	}
    }

    /**
     * Steps and clips like stepParameter but writes no output point. It stops when movingPoint is
     * not movable, at a Ray end, or on a forward integer offset where matchesElement(movingPoint)
     * holds.
     */
    public final int stepToIntersection(double dx) {
    	if (constructionKind != 1) return super.stepToIntersection(dx);

    	double evaluatedX = dx * direction;

    	if (direction == 1)
    	if ((Math.ceil(paramOffset) != paramOffset)
    		&& (Math.ceil(paramOffset) < Math.ceil(paramOffset + evaluatedX)))
    	{
	    	evaluatedX = Math.ceil(paramOffset) - paramOffset;
    	}

    	if (direction == -1)
    	if ((Math.floor(paramOffset) != paramOffset)
    		&& (Math.floor(paramOffset) > Math.floor(paramOffset + evaluatedX)))
    	{
	    	evaluatedX = Math.floor(paramOffset) - paramOffset;
    	}
	    	
	    	paramOffset += evaluatedX;
	    	angle = startAngle + paramOffset;

	    	// move the point to the new parameter value
	    	locusVec.interpolate(startVec, endVec, angle);
	    	currentPoint.assign(locusVec);
	    	curve.moveTo(center, currentPoint);

	    	drawContext.addStep(curve);

    	if (!((PGElement) movingPoint).movable) {
            return 3;
        }
    	else {
	    	double t;
	    	if (referencePoint instanceof SegmentElement &&
	    		    (((t = ((PointOnLine) ((FreePointElement)
	    		                        center).construction).ratio.re) >= 0.9999 || 
	    		     t < 0.00001)))
	    	{
	    		return 3;
	    	}
	        
	        if (paramOffset == Math.ceil(paramOffset)) {
	        	if (direction == 1) {
	        		if (matchesElement(movingPoint)) {
	        			return 3;
	        		}
	        	}
	        }
	    	return 0;
    	}
    }
    
    /**
     * Marks the locus output as dirty and recomputes the parametrization.
     */
    public final void reset() {

	((LocusSettings) outputs[0]).locusDirty = true;
	// The output is marked dirty first. The recomputation is skipped while Construction.isLoading
	// is set.
	initState();
    }

    /**
     * Recomputes the coefficients and startAngle for constructionKind 0, 1 or 2. Any other kind
     * leaves every field unchanged.
     */
    public final void initState() {
    	
    	if (Construction.isLoading) {
    	    return;
    	}

    	switch (constructionKind) {
    	// The radius is the distance between the dehomogenized origin and center. For example,
    	// origin (3,4) and center (0,0) give radius 5.
    	case 0:
			axisLine.applyTransform(origin);
			origin.unitizeThird(); // set normalized homogeneous coordinate
			centerTemp.assign(center.coords2);
			centerTemp.unitizeThird(); // set normalized homogeneous coordinate
			
			double dx = origin.re1 - centerTemp.re1;
		    double dy = origin.re2 - centerTemp.re2;
			radius = Math.sqrt(dx*dx+dy*dy);
			sinCoefX = radius;
			sinCoefY = 0;
			sinCoefZ = 0;
			cosCoefX = 0;
			cosCoefY = radius;
			cosCoefZ = 0;
			
			startAngle = pi + Math.atan2(origin.re1-centerTemp.re1, origin.re2-centerTemp.re2);
    		break;
    	case 1:
			// The start and end vectors are the two inputs of the reference point's construction,
			// dehomogenized before interpolation between them.
			startVec.assign(((Point2) referencePoint.construction.getElements()[0]).coords2);
			startVec.unitizeThird(); // set normalized homogeneous coordinate
			endVec.assign(((Point2) referencePoint.construction.getElements()[1]).coords2);
			endVec.unitizeThird(); // set normalized homogeneous coordinate
			
			double ratio = ((PointOnLine) center.construction).ratio.re;
    		origin.assign(referencePoint.coords2);
			origin.normalize().negate();
    	    centerTemp.assign(center.coords2);
			centerTemp.normalize().negate();
			
			// The sin coefficients are origin × center and the cos coefficients are the center
			// itself. startAngle is the center's current ratio, so the trace begins where the
			// center sits.
			resultTemp.cross(origin, centerTemp);
    		dx = origin.re1 - centerTemp.re1;
		    dy = origin.re2 - centerTemp.re2;
			radius = Math.sqrt(dx*dx+dy*dy);
			sinCoefX = resultTemp.re1;
			sinCoefY = resultTemp.re2;
			sinCoefZ = resultTemp.re3;
			cosCoefX = centerTemp.re1;
			cosCoefY = centerTemp.re2;
			cosCoefZ = centerTemp.re3;
			origin.setValues(0.0, 0.0, 0.0);
			startAngle = ratio;
    		break;
    		
    	case 2:
			// resultTemp is centerTemp turned a quarter in x,y, mapping (x,y) to (-y,x). For
			// example, (1,0) becomes (0,1).
			centerTemp.cross(center.coords2, Vec.REFERENCE);
			centerTemp.negate();
			
			resultTemp.setValues(-centerTemp.re2, centerTemp.re1, 0);
			
    		sinCoefX = resultTemp.re1;
			sinCoefY = resultTemp.re2;
			sinCoefZ = resultTemp.re3;
			cosCoefX = centerTemp.re1;
			cosCoefY = centerTemp.re2;
			cosCoefZ = centerTemp.re3;
			startAngle = 0;
			origin.setValues(0.0, 0.0, 0.0);
    		break;
    	}
    }
}
