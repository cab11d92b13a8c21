/*
 * Creates or updates a named free point from a label string and a coordinate list. When no element
 * carries the label, it builds a FreePoint at the list's resolved position and inserts its output
 * into the construction. It then renames that output to the label and applies the list to it. When
 * a FreePointElement already has the label, it only applies the list to it. The shared
 * ValueNode.debugFlag gates evaluation and is cleared during insertion, and a new point sets
 * ValueNode.suppressOutput.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.FreePointElement;
import app.geometry.GeoList;
import app.geometry.StringValue;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpCreatePoint extends BaseExpression {
	public OpCreatePoint() {
		new Vec2();
	}

	public final Value evaluate() {
		if (left == null || right == null) {
			return null;
		}

		if (ValueNode.debugFlag == false) {
			return null;
		}

		Value val1 = left.evaluate();
		Value val2 = right.evaluate();
		if (val1 == null || val1.getKind() != 13) {
			return null;
		}
		if (val2 == null || val2.getKind() != 14) {
			return null;
		}

		GeoList pairList = (GeoList) val2;
		// The resolved value only picks the starting position; the whole list is applied later
		// through applyList.
		Value ret = pairList.resolve();
		if (ret == null) {
			return null;
		}

		StringValue name = (StringValue) val1;
		PGElement el = owner.construction.getElementByLabel(name.text);

		if (el == null) {
			// create a new geo object
			Vec v = new Vec();
			// If the resolved value is neither a Vec nor a Vec2, v stays as newly constructed.
			if (ret instanceof Vec) {
				v.set((Vec) ret).normalize();
			}
			if (ret instanceof Vec2) {
				v.set((Vec2) ret).normalize();
			}
			FreePoint fp = new FreePoint();
			fp.getOutputElements();
			fp.setContext(owner.construction.getCurrentMode());
			fp.moveTo(fp.outputs[0], v);
			fp.endDrag();
			fp.refresh2();
			fp.reset();
			fp.refresh();
			fp.getArgumentCount();
			el = fp.outputs[0];
			el.appearance = null;

			PGElement gob = null;
			// While cleared, any OpCreatePoint evaluated during insertElement returns null at the
			// check above instead of creating another point.
			ValueNode.debugFlag = false;
			gob = owner.insertElement(el);

			owner.construction.renameElement(gob, name.text);

			PGElement el2 = owner.construction
					.getElementByLabel(((StringValue) val1).text);

			el2.applyList((GeoList) val2, owner.construction);
			// Setting it back to true restores its state, since evaluation only gets this far when
			// it was true.
			ValueNode.debugFlag = true;
			ValueNode.suppressOutput = true;
			return el2;
		}

		// point already exists
		if (el instanceof FreePointElement) {
			el.applyList((GeoList) val2, owner.construction);
			return el;
		}

		return null;
	}
}
