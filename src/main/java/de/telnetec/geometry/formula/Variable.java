/*
 * A named variable whose values live in a stack of reusable frames; depth -1 means no frame is
 * active and the variable's own result is used. Callers pair pushFrame with popFrame around
 * temporary assignments, as OpTangente does.
 */
package de.telnetec.geometry.formula;

import app.geometry.NullaryFunction;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

public class Variable extends NullaryFunction {
	public final int getKind() {
		return 8;
	}

	public Vector values;
	public int depth;

	public Variable() {
		depth = -1;
		values = new Vector();
	}

	/**
	 * Popped frames stay in values: from depth -1 with one stored frame, a push reuses values[0],
	 * which still holds its earlier result until a new one is assigned.
	 */
	public final ValueNode pushFrame() {
		ValueNode vn;

		if (values.size() <= (depth + 1)) {
			vn = new ValueNode();
			values.addElement(vn);
			depth++;
		} else {
			depth++;
			vn = (ValueNode) values.elementAt(depth);
		}

		vn.name = name;
		vn.owner = this.owner;

		return vn;
	}

	public final ValueNode popFrame() {
		if (depth > -1)
			depth--;
		return null;
	}

	public final ValueNode currentFrame() {
		ValueNode vc = null;

		if (depth > -1) {
			vc = (ValueNode) values.elementAt(depth);
		}

		if (vc != null)
			return vc;
		else
			return this;
	}

	public final Value evaluate() {
		ValueNode source = currentFrame();
		PGElement element;
		// The construction is searched by label only when no frame is active and no result is
		// assigned.
		if (depth == -1 && (element = owner.construction.getElementByLabel(name)) != null
				&& source.result == null) {
			// an element of the construction with this name
			return element;
		} else if (source.result != null && source.result.isNumeric()) {
			return ((NullaryFunction) source.result).evaluate();
		} else
			return source.result;
	}

	public final Value assignValue(Value value) {
		ValueNode source = currentFrame();
		// Unlike storeValue, which keeps the given object itself, this stores what
		// ValueNode.copyOf returns.
		source.result = ValueNode.copyOf(value);
		return source.result;
	}

	public final Value storeValue(Value value) {
		ValueNode source = currentFrame();
		source.result = value;
		return source.result;
	}

	public final Value clearValue() {
		depth = -1;
		ValueNode source = currentFrame();
		source.result = ValueNode.copyOf(null);
		return source.result;
	}
}
