package de.telnetec.geometry.formula;

import C.Formula;
import app.geometry.Value;
import C.ValueNode;

public  class OpPrint extends Formula {

	/**
	 * Prints only in output mode, writing ___ for a null value, and always returns null.
	 */
	public final Value getInner() {
		if(!ValueNode.suppressOutput) return null;
		if (argument==null)
			owner.getConsole().print("___");
		Value a = resolveInner(argument);
		
		owner.getConsole().print(a!= null ? a.asText() : "___" );
		return null;
	}

}
