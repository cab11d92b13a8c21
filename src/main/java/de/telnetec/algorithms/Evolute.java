package de.telnetec.algorithms;

import app.geometry.ElementStore;
import app.geometry.LocusSettings;

import de.telnetec.geometry.PGElement;

public class Evolute extends Locus {

	private LocusSettings sourceLocus;

	public Evolute(){
	} 

	/**
	 * Does not call super.setElements. inputs[0] must be a Target built by a Locus, and a failed
	 * cast here is not caught. Copies the source locus's point, reference, axis, center, kind and moving point.
	 */
	public final void setElements(PGElement[] pg) {
		inputs = (PGElement[]) pg.clone();
		sourceLocus = (LocusSettings)inputs[0];			
		pointOnLocus = ((Locus)sourceLocus.construction).pointOnLocus;
		referencePoint =((Locus)sourceLocus.construction).referencePoint;
		axisLine = ((Locus)sourceLocus.construction). axisLine;
		center = ((Locus)sourceLocus.construction).center;
		constructionKind = ((Locus)sourceLocus.construction).constructionKind;
		movingPoint = ((Locus)sourceLocus.construction).movingPoint;
	}

	public final void fromDefinition(ElementStore cb) {
        PGElement inits[] = new PGElement[1];
		inits[0] = cb.getLocus(0); 
        setElements(inits);
	}

	/**
	 * Needs exactly one conic.
	 */
	public final boolean isDefinable(ElementStore cb) {
		if (cb.countLoci()==1) return true;
		return false;
	}
}
