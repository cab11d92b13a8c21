/*
 * Evaluates the right operand as a target and the left as an element, and returns the target
 * whenever both operands exist. The element is moved only while ValueNode.suppressOutput is set:
 * to a kind-2 target through applyComplex, or to a kind-14 target through applyList.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Construction;
import app.geometry.GeoList;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

public  class OpMoveTo extends BaseExpression {
	public Value target;
	public final Value evaluate() {
		if (left==null || right==null)
			return null;
		// The target is evaluated before the element, so its side effects come first.
		target = evaluateOperand(right);
		Value e = left.evaluate();
		Construction construction = owner.construction;
		if (!ValueNode.suppressOutput){
			return target;
		}
		// kind 11: a geometric element, moved to a point (2) or a list (14)
		if (e!=null && e.getKind()==11 && target != null){
					// Any other target kind leaves the element where it is.
					if (target.getKind()==2)
						((PGElement)e).applyComplex((Complex)target, construction);
					else if (target.getKind()==14)
						((PGElement)e).applyList((GeoList)target, construction);
				}	
		return target;
	}
}
