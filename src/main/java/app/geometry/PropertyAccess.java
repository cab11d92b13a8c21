package app.geometry;

import de.telnetec.geometry.PGElement;

/**
 * Reads or writes a property of an element, as in "A.x" or "A.color=[1,0,0]". The element
 * translates the member name into its property id (getPropertyId) and fills this node's result
 * with the property's value (fillProperty).
 */
public final class PropertyAccess extends NullaryFunction {

	/**
	 * The node whose value is the element, usually a Variable named like the element.
	 */
	public ValueNode target;

	/**
	 * The property name, lowercased by the parser.
	 */
	public String memberName;

	/**
	 * Null unless the target is an element (kind 11) and it has the property.
	 */
	public final Value evaluate() {
		PGElement element = targetElement();
		if (element == null) {
			return null;
		}
		element.fillProperty(element.getPropertyId(memberName), this);
		return result;
	}

	/**
	 * Sets the property of the target element; a target that is no element is left alone.
	 */
	public final void setValue(Value value) {
		PGElement element = targetElement();
		if (element == null) {
			return;
		}
		element.applyProperty(element.getPropertyId(memberName), value, owner.construction);
	}

	private PGElement targetElement() {
		if (target == null) {
			return null;
		}
		Value v = target.evaluate();
		if (v == null || v.getKind() != 11) {
			return null;
		}
		return (PGElement) v;
	}
}
