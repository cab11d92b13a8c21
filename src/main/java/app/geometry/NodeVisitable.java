/*
 * Attribute node whose applyTo passes itself to the visitor's matching visit overload.
 */
package app.geometry;

public final class NodeVisitable extends AbstractAttribute {

	public NodeVisitable(int code, int pointer, int left, int top) {
		super(code, pointer, left, top);
	}

	public final void applyTo(Visitor2 visitor) {
		visitor.visit(this);
	}
}
