/*
 * Holds argument nodes and a result node; setArguments replaces the existing arguments Vector's
 * contents with the given nodes in order, so that Vector must already exist.
 */
package de.telnetec.geometry.formula;

import app.geometry.NullaryFunction;
import app.geometry.ValueNode;

import java.util.Vector;

public class OwnFunction extends NullaryFunction {
	public Vector arguments;

	public ValueNode resultVar;

	public final void setArguments(Vector vars) {
		arguments.removeAllElements();

		for (int i = 0; i < vars.size(); i++) {
			ValueNode vn = (ValueNode) vars.elementAt(i);
			arguments.addElement(vn);
		}
	}
}
