/*
 * Registers a named job. evaluate stores the right operand as the body; when the left operand is a
 * kind-13 string, it puts this object into the refresh task's table under that name and evaluates
 * the body once. execute later runs the stored body again with execution enabled and drawing state
 * kept apart.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.StringValue;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpJob extends BaseExpression {

	public ValueNode body;

	public final app.geometry.Value evaluate() {
		if (left == null || right == null)
			return null;
		app.geometry.Value tag = left.evaluate();
		System.err.println(right + " " + right.getClass());
		this.body = right;
		// A non-string tag leaves the job unregistered but still records body.
		if (tag != null && (tag.getKind() == 13)) {
			app.geometry.StringValue string = (app.geometry.StringValue) tag;
			owner.getAssignments().refreshTask.table.put(string.text, this);
			app.geometry.Value tmp = right.evaluate();
		}
		return null;
	}

	/**
	 * Wraps the body in beginGroup/save and restore/endGroup so that drawer state changes stay
	 * inside the job. Execution is switched on only for this span and switched off afterwards,
	 * even when body is null.
	 */
	public final void execute() {
		System.err.println("DO IT");
		Value tmp;
		ValueNode body = this.body;
		ValueNode.setExecutionEnabled(true);
		if (body != null) {
			owner.drawer.beginGroup();
			owner.drawer.save();
			tmp = body.evaluate();
			owner.drawer.restore();
			owner.drawer.endGroup();
		}
		ValueNode.setExecutionEnabled(false);
	}
}
