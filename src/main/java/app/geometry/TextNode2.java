/*
 * Attribute node that hands itself to a visitor and formats its value as an integer, or "<error>"
 * when conversion fails.
 */
package app.geometry;

public final class TextNode2 extends AbstractAttribute {

	public TextNode2(int nIndex, int nStart, int nEnd, int nFlags) {
		super(nIndex, nStart, nEnd, nFlags);
	}

	public final void applyTo(Visitor2 v) {
		v.visit(this);
	}

	public final String format(ValueConverter cv) {
		try {
			return ""+cv.asInt();
		} catch (ParseFailure x) {
			return "<error>";
		}
	}

}
