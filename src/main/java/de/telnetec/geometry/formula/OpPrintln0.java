package de.telnetec.geometry.formula;

import C.Formula;
import app.geometry.Value;
import C.ValueNode;

public  class OpPrintln0 extends Formula {

	public final Value getInner() {
		// Prints an empty line only in output mode and always returns null.
		if(!ValueNode.suppressOutput) return null;

		owner.getConsole().println("");
		return null;
	}

}
