/*
 * Evaluates a call to a user-defined function. Arguments are evaluated first, each variable
 * parameter then gets a new frame holding its value, the result expression is evaluated and
 * copied, and the frames are popped. A depth counter on this node limits recursion and is checked
 * through checkAborted on each entry.
 */
package app.geometry;

import de.telnetec.geometry.formula.OwnFunction;
import de.telnetec.geometry.formula.Variable;

import java.util.Vector;

public final class FunctionCall extends NullaryFunction {

	public OwnFunction  function;
	public Vector       arguments;
	public Vector       argValues = new Vector();
	public final int getKind() { return 9; }

	public int depth = 0;
	public int maxDepth = 250;
	
	/**
	 * Aborting or exceeding 250 nested calls takes back this call's depth count and reports the function's name.
	 */
	public final boolean checkAborted() {
		if (super.checkAborted()) {
			depth--; return true;
		}
		if (depth>maxDepth) {
			owner.getAssignments().showText("*** Recursion limit "+maxDepth+" reached by " + super.name+" ***");
			depth--; return true;
		}
		return false;
	}


	public final Value evaluate() {
		// Depth is counted on entry. An abort returns without the decrement, but checkAborted has
		// already decremented depth.
		depth++;
		if (checkAborted()) return null;
		Value retVal = null;
		// Without a parameter list or result variable, the call yields null but still decrements
		// depth.
		if (function.arguments!=null && function.resultVar!=null) {
			Vector argValues = new Vector();

			for (int i = 0; i < function.arguments.size(); i++) {
				// Every argument is evaluated before any frame is pushed, so an argument naming a
				// parameter reads the caller's value.
				Value v = ((ValueNode)arguments.elementAt(i)).evaluate();
				argValues.addElement(v);
			}

			for (int i = 0; i < function.arguments.size(); i++) {
				ValueNode v = (ValueNode)function.arguments.elementAt(i);
				if (v.getKind()==8) {
					((Variable)v).pushFrame();
					((Variable)v).assignValue((Value)argValues.elementAt(i));
				}
			}

			retVal = function.resultVar.evaluate();

			retVal = ValueNode.copyOf(retVal);

			for (int i = 0; i < function.arguments.size(); i++) {
				ValueNode v = (ValueNode)function.arguments.elementAt(i);
				if (v.getKind()==8) {
					((Variable)v).popFrame();
				}
			}
		}
		depth--;
		return retVal;
	}
}
