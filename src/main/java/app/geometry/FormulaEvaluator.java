/*
 * Folds the list produced by the formula operand into one value, left to right. prepare fills
 * formulaRoot, and evaluate rejects it unless it has kind 14. The first element's kind then
 * becomes the only kind allowed, and each later element is merged by the combine method for that
 * kind.
 */
package app.geometry;

import de.telnetec.geometry.formula.Variable;
import de.telnetec.math.Complex;

public abstract class FormulaEvaluator extends Formula {

	public ValueNode formulaVar;
	public ValueNode compiledVar;
	public Value formulaRoot;

	/**
	 * this has to combine 2 Complex numbers.
	 */
	public Complex combineComplex(Complex n1, Complex v) {
		return null;
	}

	public GeoList combineVectors(GeoList v1, GeoList v) {
		return null;
	}

	public final BooleanValue combinePoints(BooleanValue v1, BooleanValue v) {
		return null;
	}

	public StringValue combineMatrices(StringValue v1,
			StringValue v) {
		return null;
	}

	/**
	 * This must run before getOperand, because it resets compiledVar and formulaVar, which decide
	 * how operands are read.
	 */
	public void prepare() {
		// evaluate the formula and take the list of operands from its result
		formulaRoot = ValueNode.payloadOf(operand.evaluate());
		compiledVar = null;
		formulaVar = getRealVariable();
	}

	/**
	 * With no compiledVar the list element is returned as is. Otherwise the element is assigned to
	 * formulaVar and compiledVar's result is returned instead.
	 */
	public final Value getOperand(int index) {
		GeoList rootList = (GeoList) formulaRoot;
		if (compiledVar == null) {
			return (Value) rootList.get(index);
		} else {
			Value val= (Value) rootList.get(index);
			((Variable) formulaVar).assignValue(val);
			return compiledVar.evaluate();
		}
	}

	public Value evaluate() {

		if (operand == null || checkAborted()) {
			return null; // err -- no formula to calculate
		}

		prepare();

		// Kind 14 is cast to GeoList below, so any other root would fail that cast.
		if (formulaRoot == null || formulaRoot.getKind() != 14) {
			return null; // err -- the operands must form a list
		}

		if (compiledVar != null)
			((Variable) formulaVar).pushFrame();
		GeoList root = (GeoList) formulaRoot;

		// the kind of the first operand selects which kind of values
		// are combined.
		int op = 0;
		// An empty list returns null. A first element outside kinds 2, 14, 13 and 1 leaves op at
		// 0, so every later element mismatches. For example, three complex operands start from a
		// copy of the first, then call combineComplex twice.
		Value res1 = null;
		Value v;
		if (root.size() > 0) {
			v = getOperand(0);
			if (v != null && v.getKind() == 2) {
				op = 2;
				res1 = newComplex();
				((Complex) res1).set((Complex) v);
			} else if (v != null && v.getKind() == 14) {
				op = 14;
				res1 = ValueNode.copyOf(v);
			} else if (v != null && v.getKind() == 13) {
				op = 13;
				res1 = ValueNode.copyOf(v);
			} else if (v != null && v.getKind() == 1) {
				op = 1;
				res1 = ValueNode.copyOf(v);
			}
		}

		// combine the remaining operands one by one.
		for (int i = 1; i < root.size(); i++) {
			v = getOperand(i);
			if (v != null && v.getKind() == 2) {
				// A mixed list such as [complex, list] stops here at the second element, popping
				// the frame first.
				if (v.getKind() != op) {
					if (compiledVar != null)
						((Variable) formulaVar).popFrame();
					return null;
				}
				res1 = combineComplex((Complex) res1, (Complex) v);
				if (res1 == null) {
					return null;
				}
			} else if (v != null && v.getKind() == 1) {
				if (v.getKind() != op) {
					if (compiledVar != null)
						((Variable) formulaVar).popFrame();
					return null;
				}
				res1 = combinePoints((BooleanValue) res1, (BooleanValue) v);
			} else if (v != null && v.getKind() == 13) {
				if (v.getKind() != op) {
					if (compiledVar != null)
						((Variable) formulaVar).popFrame();
					return null;
				}
				res1 = combineMatrices((StringValue) res1, (StringValue) v);
			} else if (v != null && v.getKind() == 14) {
				if (v.getKind() != op) {
					if (compiledVar != null)
						((Variable) formulaVar).popFrame();
					return null;
				}
				res1 = combineVectors((GeoList) res1, (GeoList) v);
			} else {
				if (compiledVar != null)
					((Variable) formulaVar).popFrame();
				return null;
			}
			// A combiner returning null ends the fold at once.
			if (res1 == null) {
				return null;
			}
		}
		if (compiledVar != null)
			((Variable) formulaVar).popFrame();
		return res1;
	}
}
