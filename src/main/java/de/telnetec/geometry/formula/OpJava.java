/*
 * Creates an object from a class name: the operand's text goes to Class.forName, a new instance is
 * made with the no-argument constructor, and the object is returned wrapped in a ConstantTerm.
 */
package de.telnetec.geometry.formula;

import app.geometry.ConstantTerm;
import app.geometry.Formula;
import app.geometry.Value;

public class OpJava extends Formula {

	public final Value evaluate() {
		if (operand == null)
			owner.getAssignments().append2("___");
		Value input = evaluateOperand(operand);
		String s = null;
		if (input != null) {
			s = ((Value) input).asText();
		}
		Object obj = null;
		// A null text, a missing class, a class that cannot be instantiated or an inaccessible
		// constructor gives null; errors raised while loading or constructing are not caught here.
		if (s != null) {

			try {
				Class c = Class.forName(s);
				obj = c.newInstance();
			} catch (InstantiationException e) {
				return null;
			} catch (IllegalAccessException e) {
				return null;
			} catch (ClassNotFoundException e) {
				return null;
			}

		} else
			return null;

		return new ConstantTerm(obj);
	}

}
