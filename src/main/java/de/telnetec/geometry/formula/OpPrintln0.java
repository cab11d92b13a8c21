/*
 * While output is suppressed, calls append2 with an empty string on the owner's assignments;
 * always returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

public  class OpPrintln0 extends Formula {

	public final Value evaluate() {
		if(!ValueNode.suppressOutput) return null;

		owner.getAssignments().append2("");
		return null;
	}

}
