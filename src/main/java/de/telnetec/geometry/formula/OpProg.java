/*
 * Evaluates a body with local variables: the left operand names them as a chain of comma
 * operators, the right operand is the body. While ValueNode.suppressOutput is set, each variable
 * gets a fresh frame before the body runs and loses it afterwards, so the body's assignments stay
 * local. The body's value is kept in body and returned; outside suppressed output the value from
 * the last such run is returned.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Value;
import app.geometry.ValueNode;
import app.geometry.CommaOperator;

import java.util.Vector;

public  class OpProg extends BaseExpression {
	
	public Value body;
	
	public Vector pending = new Vector();
	
	public final Value evaluate() {
		// pending is cleared first so variables from an earlier evaluation are not popped again.
		pending.removeAllElements();
		if (left == null || right ==null) 
			return null;
		ValueNode fun = left;
		
		if (ValueNode.suppressOutput) {
			// collect the local variables, then evaluate the body with fresh frames for them
			while ( fun.getClass() == (iMClass!=null?iMClass:(iMClass=loadClass("app.geometry.CommaOperator")))) {
				CommaOperator op = (CommaOperator)fun;
				fun = op.left;
				ValueNode tern = op.right;
				pending.addElement(tern);
			}
			// The leftmost element is collected only if it is itself a Variable.
			if (fun.getClass()==(variableClass!=null?variableClass:(variableClass=loadClass("de.telnetec.geometry.formula.Variable")))) {
				pending.addElement(fun);			
			}
			
			for (int i=0;i<pending.size();i++) {
				Variable var = (Variable)pending.elementAt(i);
				var.pushFrame();
			}
	
			body = right.evaluate();
			
			for (int i=0;i<pending.size();i++) {
				Variable var = (Variable)pending.elementAt(i);
				var.popFrame();
			}
		}
		return body;
	}
	
	public static Class iMClass;
	public static Class variableClass;
	
	/**
	 * Resolves a class by name, turning a missing class into NoClassDefFoundError.
	 */
	public static final Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
