package de.telnetec.geometry.formula;

import C.Formula;
import app.geometry.Value;
import C.ValueNode;

public  class OpPrintln extends Formula {

	public final Value getInner() {
		// Prints a line only in output mode, writing ___ for a null value, and always returns
		// null.
		if(!ValueNode.suppressOutput) return null;
		if (argument==null)
			owner.getConsole().println("___");
		
		Value a = resolveInner(argument);
		owner.getConsole().println(a!= null ? a.asText() : "___" );
		return null;
	}

}
