package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.GeometricElement;
import app.geometry.VectorValue;

public class OpSetDirectory extends Formula {

	public final GeometricElement evaluate() {
		if(input==null)
			return null;
		
		GeometricElement g = input.evaluate();
		
		if(g==null || g.getKind()!=13)
			return null;
		
		String t = ((VectorValue)g).text;
		// Ensures a trailing slash: "img" becomes "img/". The value is written into the
		// loaddirectory attribute, and the result is always null.
		if(!t.endsWith("/")) t = t + "/";
		Variable v = context.attributes.lookup("loaddirectory");
		((VectorValue) v.evaluate()).text=t;
		return null;
	}
	
}
