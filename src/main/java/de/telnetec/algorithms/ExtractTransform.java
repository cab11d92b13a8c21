/*
 * Wraps a Transform. The selected element's construction supplies a source element and a PGTG, and
 * reset applies that PGTG to the source element into outputs[0] under elementName. isDefinable
 * must run before reset, since it is the only place elementName is set.
 */
package de.telnetec.algorithms;

import app.geometry.ElementStore;
import app.geometry.AlgorithmBase;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

/**
 * Builds an ordinary Transform from the source element and the first
 * child of its PGTG, and applies it under the selected element's name.
 */
public class ExtractTransform extends AlgorithmBase implements Definable {
	public Transform transform = new Transform();
	public PGElement sourceElement;
	public PGTG sourceTransform;
	public String elementName="";

	public ExtractTransform(){
	}

	public final void reset() {
		sourceTransform.applyAll(sourceElement,outputs[0],elementName);
	}

	public final void setElements(PGElement[] pg) {
		// super.setElements is not called here; the array is copied and the two construction
		// elements are read from inputs[0].
		inputs = (PGElement[]) pg.clone();
		try {
			sourceElement = inputs[0].construction.getElements()[0];
			sourceTransform =(PGTG)inputs[0].construction.getElements()[1];
			
			ElementStore toCloneElements = new ElementStore();				
			toCloneElements.add(sourceElement);
			toCloneElements.add(sourceTransform.children2[0]);
			
			// The inner transform is defined from a two-element store: the source element and the
			// PGTG's first child.
			transform.isDefinable(toCloneElements);
			transform.fromDefinition(toCloneElements);

		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public final PGElement[] getOutputElements() {
		transform.getOutputElements();
		// The outputs array is shared with the inner transform, and outputs[0] is repointed to
		// this construction, so setElements must have run first.
		outputs = transform.outputs;
		outputs[0].construction = this;
		return outputs;
	}
	
	public final int getDefinitionCount(ElementStore cb) { 
		return 0;
	}

	public final void fromDefinition(ElementStore cb) {
        PGElement inits[] = new PGElement[1];
		inits[0] = cb.getRaw(0); 
        setElements(inits);
	}

	/**
	 * checks if the single selected element is a PGMElement with a name.
	 */
	public final boolean isDefinable(ElementStore cb) {
		if (cb.countRaw()!=1) return false;
		if (!(cb.getRaw(0) instanceof PGMElement)) return false;		
		cb.getRaw(0);
		elementName=((PGMElement)cb.getRaw(0)).currentValue;
		// elementName is assigned before this test, so a rejected empty name still replaces the
		// previous one.
		if("".equals(elementName))return false;		
		return true;
	}
}
