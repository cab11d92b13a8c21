package de.telnetec.geometry.formula;

import C.Formula;
import app.geometry.Value;

public  class OpModifyer extends Formula {
	public String name;
	public Value value;

	/**
	 * Stores the argument's value in value. With no argument it returns null and leaves value as
	 * it was.
	 */
	public final Value getInner() {
		if (argument==null)
			return null;
		value = argument.getInner();
		return value;
	}
}
