/*
 * Stores the text operand, with a trailing "/" added when missing, into the text of the
 * "loaddirectory" variable found through owner.sceneUpdater, and returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.StringValue;

public class OpSetDirectory extends Formula {

	public final Value evaluate() {
		if(operand==null)
			return null;
		
		Value g = operand.evaluate();
		
		if(g==null || g.getKind()!=13)
			return null;
		
		String t = ((StringValue)g).text;
		// "img" becomes "img/", while "img/" stays as it is.
		if(!t.endsWith("/")) t = t + "/";
		Variable v = owner.sceneUpdater.lookup("loaddirectory");
		((StringValue) v.evaluate()).text=t;
		return null;
	}
	
}
