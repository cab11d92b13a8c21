/*
 * Evaluates its operand under temporary variable bindings taken from its modifiers, where each
 * modifier names a variable found through sceneUpdater.lookup. bindVariables pushes and assigns a
 * frame for each binding, the operand is evaluated, and releaseVariables pops those frames again.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;

import java.util.Vector;

public class OpEval extends Formula {
	public Value result;

	public final Value evaluate() {
		if (operand == null) {
			return null;
		}

		bindVariables();
		result = evaluateOperand(operand);
		releaseVariables();

		return result;
	}

	private Vector variables = new Vector();

	public final void bindVariables() {
		variables.removeAllElements();

		OpModifyer node = null;
		String name = null;
		Value val = null;
		Variable var;
		for (int i = 0; i < modifiers.size(); i++) {
			node = (OpModifyer) modifiers.get(i);
			name = node.modifierName;
			var = owner.sceneUpdater.lookup(name);
			// Evaluated before this variable's frame is pushed but after earlier bindings, so a
			// later modifier can use an earlier one.
			val = ((Formula) node).operand.evaluate();

			// Only pushed variables are recorded, so release pops exactly those.
			if (var != null && val != null) {
				var.pushFrame();
				var.assignValue(val);
				variables.add(var);
			}
		}
	}

	public final void releaseVariables() {
		for (int i = 0; i < variables.size(); i++) {
			Variable var = (Variable) variables.elementAt(i);
			var.popFrame();
		}

	}
}
